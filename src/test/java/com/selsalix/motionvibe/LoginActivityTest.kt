/*
 * Robolectric tests that drive the login screen by view id names and compare one flat string:
 * visible texts, the latest dialog, the next started activity and the latest toast. Launch prints
 * that string for any flavor and steps; LoginActivityTest runs a Python server script for the
 * whole class.
 */
package com.selsalix.motionvibe

import android.app.ProgressDialog
import android.graphics.Paint
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.TextView
import com.selsalix.motionvibe.views.FloatingLabelEditText
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

fun texts(view: View): String = if (!view.isShown) "" else if (view is ViewGroup) (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
    else (view as? TextView)?.run { (if (paintFlags and Paint.UNDERLINE_TEXT_FLAG > 0) "_" else "") + text.ifEmpty { hint } + "|" } ?: "*|"

// Takes the steps, then tells the texts ("_" underlined, "*" a shape), what started (true: this screen finished) and the toast
fun open(flavor: String, vararg steps: String) = Robolectric.buildActivity(LoginActivity::class.java).also { Flavor.flavor = flavor }.setup().get().run {
    for (step in steps) {
        // A step is an id name, optionally with =text; the lookup also runs for back and offline,
        // where the view is unused.
        val view = findViewById<View>(resources.getIdentifier(step.substringBefore("="), "id", packageName))
        if (step == "back") onBackPressed() else if (step == "offline") shadowOf(getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        else if (view is FloatingLabelEditText) view.setText(step.substringAfter("=")) else view.performClick()
        // Keeps idling while a progress dialog shows, so replies coming off the IO scheduler land
        // before the next step.
        do shadowOf(getMainLooper()).idle() while ((ShadowDialog.getLatestDialog() as? ProgressDialog)?.isShowing == true)
    }
    // A missing dialog adds nothing, while a missing activity or toast prints null.
    texts(findViewById(android.R.id.content)) + ShadowDialog.getLatestDialog()?.window?.decorView?.let(::texts).orEmpty() +
        shadowOf(this).nextStartedActivity?.run { component?.shortClassName?.plus(isFinishing) ?: data } + "|" + ShadowToast.getTextOfLatestToast()
}

// The start: prints what open answers for the build's flavour and -Dsteps
@RunWith(RobolectricTestRunner::class)
class Launch {
    /**
     * Steps come from the comma-separated steps property; the > "" filter drops empty entries.
     */
    @Test fun start() = println(open(Flavor.flavor, *System.getProperty("steps", "").split(",").filter { it > "" }.toTypedArray()))
}

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    companion object {
        /**
         * Started when the companion first loads and destroyed after the class's tests.
         */
        val server = ProcessBuilder("python3", "stubs/server.py").start()
        @AfterClass @JvmStatic fun stop() = server.destroy()
    }

    /**
     * Keeps only what follows the first "Sign up|", dropping the form texts.
     */
    fun login(vararg steps: String) = open("johnreed", "loginUsername=anna", *steps, "loginLogin").substringAfter("Sign up|")

    @Test fun opensTheForm() = assertEquals("Username|Password|Log in|Help|New here?|_Sign up|null|null", open("johnreed"))

    /**
     * The second open, with no steps, expects the form filled with anna and secret1 and
     * MainActivity started again.
     */
    @Test fun logsInAndStaysLoggedIn() = assertEquals(".MainActivitytrue|null Username|anna|Password|secret1|Log in|Help|New here?|_Sign up|.MainActivitytrue|null",
        login("loginPassword=secret1") + " " + open("johnreed"))

    /**
     * No password, offline and wrong password each expect a different toast.
     */
    @Test fun failedOrWrongLoginToasts() = assertEquals("null|HTTP 400 empty field null|No connection null|Wrong username or password",
        login() + " " + login("offline") + " " + login("loginPassword=wrong"))

    @Test fun signsUpThenBackClosesTheDialog() =
        assertTrue("|Sign up|null" in open("copperminefitness", "loginSignUpContainer") && open("johnreed", "loginSignUp", "back").endsWith("_Sign up|null|null"))

    @Test fun mayfairResetsThePassword() = assertTrue("|_Reset password|Reset password|" in open("mayfair", "loginResetPassword"))

    @Test fun cantLogIn() = assertTrue("|Cannot log in?|" in open("johnreed", "loginCantLogin"))

    @Test fun healthsportLinksToTheClub() =
        assertTrue("|Forgot your password?|New account|*|New here?|_Sign up|https://club.example/forgot-password" in open("healthsport", "needHelpLoggingIn"))

    /**
     * setup resumes once and pause then resume adds a second, so two FirebaseAnalytics log lines
     * are expected.
     */
    @Test fun tracksEachResume() =
        assertEquals(2, Robolectric.buildActivity(LoginActivity::class.java).setup().pause().resume().let { ShadowLog.getLogsForTag("FirebaseAnalytics").size })

    @Test fun flavourLooks() = assertTrue("|Help|Ask at the desk.|" in open("fitnessformula") && "|_Sign up|_Teen sign-up|" in open("ymcaacrc"))
}
