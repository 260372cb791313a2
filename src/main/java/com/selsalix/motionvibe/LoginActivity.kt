/*
 * Shows the login screen, adapts it for each flavor, and sends the typed credentials to the login
 * service. onCreate inflates the layout, assigns state (whose setter shows the form and refills
 * saved credentials), applies flavor tweaks, and then wires the click listeners. onStart skips
 * straight to MainActivity when a stored user with a positive id and saved login credentials both
 * exist. A login call saves the credentials, and it starts MainActivity only if the stored user
 * has a nonzero id. A failed call resets the form and shows a toast chosen by network
 * availability.
 */
package com.selsalix.motionvibe

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.selsalix.motionvibe.api.LoginService
import com.selsalix.motionvibe.api.model.User
import com.selsalix.motionvibe.firebase.Analytics
import com.selsalix.motionvibe.ui.fragment.RemindPasswordFragment
import com.selsalix.motionvibe.ui.fragment.SignUpFragment
import com.selsalix.motionvibe.utils.ConnectivityManager
import com.selsalix.motionvibe.utils.UserPreferences
import com.selsalix.motionvibe.utils.attachProgressInterface
import com.selsalix.motionvibe.utils.logError
import com.selsalix.motionvibe.utils.showDialogFragment
import com.selsalix.motionvibe.views.FloatingLabelEditText
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

/**
 * Hilt generates Hilt_LoginActivity as the superclass on top of BaseMenuActivity and fills
 * analytics in during super.onCreate, so analytics is ready by onResume.
 */
@AndroidEntryPoint(BaseMenuActivity::class)
class LoginActivity : Hilt_LoginActivity() {
    @Inject
    lateinit var analytics: Analytics

    /**
     * Lazy, so the application is read on first use, after the activity is attached; the cast
     * assumes the application class is App.
     */
    private val loginService : LoginService by lazy {
        (application as App).loginService
    }

    /**
     * There is only one value, so every when over it has a single branch; a new value needs
     * handling in the setter and in onBackPressed.
     */
    private enum class LoginState {
        LOGIN
    }

    /**
     * The initializer does not run the setter. Every assignment runs it, even an unchanged one, so
     * reassigning LOGIN after a failed login overwrites the fields with saved credentials. It
     * calls findViewById, so assign only after setContentView.
     */
    private var state : LoginState = LoginState.LOGIN
        set(value) {
            field = value
            when(value) {
                LoginState.LOGIN -> {
                    findViewById<RelativeLayout>(R.id.loginLoginContainer).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.loginVersionContainer).visibility = View.GONE
                    findViewById<TextView>(R.id.loginVersion).visibility = View.GONE
                    findViewById<ImageView>(R.id.loginBackButton).visibility = View.GONE
                    findViewById<Button>(R.id.loginCantLogin).visibility = View.GONE

                    findViewById<FloatingLabelEditText>(R.id.loginUsername).visibility = View.VISIBLE
                    findViewById<FloatingLabelEditText>(R.id.loginPassword).visibility = View.VISIBLE

                    findViewById<Button>(R.id.loginLogin).text = getString(R.string.login_loginButton)
                    if (Flavor.flavor == Flavor.fitnessformula) findViewById<Button>(R.id.loginLogin).backgroundTintList = ContextCompat.getColorStateList(applicationContext, R.color.colorCheckinButton)
                    // Prefill happens only when both values exist; login saves them after every
                    // successful call, even one that yields no user id.
                    if (userPrefs.username != null && userPrefs.password != null) {
                        findViewById<FloatingLabelEditText>(R.id.loginUsername).setText(userPrefs.username)
                        findViewById<FloatingLabelEditText>(R.id.loginPassword).setText(userPrefs.password)
                    }

                }
            }
        }

    private val userPrefs: UserPreferences by lazy {
        UserPreferences(this)
    }

    /**
     * Order matters: layout first, then state, then flavor tweaks, and setupListeners last so it
     * can replace listeners set here, such as the one on needHelpLoggingIn for healthsport.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        state = LoginState.LOGIN

        findViewById<LinearLayout>(R.id.loginSignUpContainer).visibility = View.VISIBLE
        findViewById<View?>(R.id.loginDivider)?.visibility = when(Flavor.flavor) {
            Flavor.johnreed, Flavor.copperminefitness, Flavor.fitnessformula -> View.GONE
            else -> View.VISIBLE
        }

        findViewById<TextView>(R.id.loginVersion).text = getString(R.string.login_appVersion, BuildConfig.VERSION_NAME)

        findViewById<Button>(R.id.loginSignUp).paintFlags = findViewById<Button>(R.id.loginSignUp).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.needHelpLoggingIn).setOnClickListener {  }

        findViewById<Button>(R.id.loginResetPassword).paintFlags = findViewById<Button>(R.id.loginResetPassword).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        if (Flavor.flavor == Flavor.mayfair) {
            findViewById<LinearLayout>(R.id.loginResetPasswordContainer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.loginSignUpContainer).setBackgroundColor(Color.parseColor("#435265"))
            findViewById<LinearLayout>(R.id.loginResetPasswordContainer).setBackgroundColor(Color.parseColor("#435265"))
            findViewById<Button>(R.id.loginLogin).apply {
                // textSize is in pixels, so rescaling with COMPLEX_UNIT_PX is exact: 40px becomes
                // 52px.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.3f)
                letterSpacing = 0.15f
                setTypeface(typeface, Typeface.BOLD)
            }
        }

        if (Flavor.flavor == Flavor.fitnessformula) {
            findViewById<View>(R.id.loginDivider).visibility = View.GONE
            findViewById<TextView>(R.id.loginSignupBottomText).text = getString(R.string.login_login_forgotPassword)
        }

        if (Flavor.flavor == Flavor.copperminefitness) {
            // For this flavor the whole container opens sign-up, not just the loginSignUp button.
            findViewById<LinearLayout>(R.id.loginSignUpContainer).setOnClickListener {
                showSignUp()
            }
        }

        if (Flavor.flavor == Flavor.ymcaacrc || Flavor.flavor == Flavor.goldsmd) {
            findViewById<LinearLayout>(R.id.loginTeenCenterSignupContainer).visibility = View.VISIBLE
            findViewById<Button>(R.id.loginTeenCenterSignUp).paintFlags = findViewById<Button>(R.id.loginTeenCenterSignUp).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        setupListeners()
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.loginBackButton).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.loginSignUp).setOnClickListener { showSignUp() }
        // Both fields are read when the button is clicked, not when the listener is set.
        findViewById<Button>(R.id.loginLogin).setOnClickListener { login(findViewById<FloatingLabelEditText>(R.id.loginUsername).text, findViewById<FloatingLabelEditText>(R.id.loginPassword).text) }
        findViewById<Button>(R.id.loginCantLogin).setOnClickListener { showDialogFragment(RemindPasswordFragment()) }
        // Reset password opens the sign-up dialog built with getInstance(true), not
        // RemindPasswordFragment.
        findViewById<Button>(R.id.loginResetPassword).setOnClickListener { showDialogFragment(SignUpFragment.getInstance(true)) }

        // Only healthsport gets extra wiring: new help text, a listener that replaces the one from
        // onCreate, and a visible new-account button.
        when(Flavor.flavor) {
            Flavor.healthsport -> {
                findViewById<TextView>(R.id.needHelpLoggingIn).apply {
                    text = getString(R.string.login_forgotPassword)
                    setOnClickListener {
                        Log.d("DEVUSER", "CLICK")
                        navigateToWebView("https://club.example/forgot-password")
                    }
                }
                findViewById<TextView>(R.id.newAccountButton).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        navigateToWebView("https://club.example/member-portal/create-account")
                    }
                }
            }
        }
    }

    private fun showSignUp() {
        showDialogFragment(SignUpFragment.getInstance())
    }

    /**
     * This runs on every return to the screen, not just the first. An appUserId of 0 or below, or
     * a missing saved pair, keeps the login form.
     */
    override fun onStart() {
        super.onStart()
        val userId = User.get(this)?.appUserId
        if (userId != null && userId > 0) {
            val loginUsername = userPrefs.loginUsername
            val loginPassword = userPrefs.loginPassword
            if (loginUsername != null && loginPassword != null) {
                startMainActivity()
            }
        }
    }

    /**
     * The subscription goes into the inherited disposable, so it is cleared with the activity's
     * other subscriptions.
     */
    private fun login(username: String, password: String) {
        User.login(loginService, this, username, password)
            .attachProgressInterface(this)
            .subscribe({
                // These are saved before the id check, so a call that returns no valid user still
                // leaves them for prefill.
                userPrefs.password = password
                userPrefs.username = username
                val userId = User.get(this)?.appUserId
                // A missing or zero id counts as failure even though the call succeeded. A
                // negative id passes here, although onStart only skips ahead for ids above 0.
                if (userId == null || userId == 0) {
                    Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show()
                    state = LoginState.LOGIN
                } else {
                    // This is the pair onStart checks, so a later start skips the form.
                    userPrefs.loginUsername = username
                    userPrefs.loginPassword = password
                    startMainActivity()
                }
            }, {
                // The error branch resets the form first; the toast says "no connection" when the
                // network is down, otherwise it shows the error's own message.
                state = LoginState.LOGIN
                if (!ConnectivityManager().isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.check_internet_connection, Toast.LENGTH_SHORT).show()
                    logError(it)
                } else {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    logError(it)
                }
            })
            .addTo(disposable)
    }

    override fun onResume() {
        super.onResume()
        analytics.trackEvent("LoginScreen")
    }

    private fun startMainActivity() {
        val intent = Intent(this@LoginActivity, MainActivity::class.java)
        // Copies this activity's launch extras onto the MainActivity intent; finish then drops
        // login from the back stack.
        intent.putExtras(this@LoginActivity.intent)
        startActivity(intent)
        finish()
    }

    private fun navigateToWebView(link: String) {
        // The link opens in whatever app handles ACTION_VIEW for it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    override fun onBackPressed() {
        when {
            // Back first pops one fragment back-stack entry; the activity handles back itself only
            // when nothing was popped.
            supportFragmentManager.popBackStackImmediate() -> {
                // fragments popped, handled!
            }
            else -> {
                when (state) {
                    LoginState.LOGIN -> {
                        super.onBackPressed()
                    }
                }
            }
        }
    }
}
