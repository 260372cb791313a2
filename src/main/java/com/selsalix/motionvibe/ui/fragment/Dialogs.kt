/*
 * Dialog fragments that show only a title: sign up or reset password, and can't log in.
 */
package com.selsalix.motionvibe.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.selsalix.motionvibe.R

class SignUpFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(context)
        .setTitle(if (requireArguments().getBoolean("resetPassword")) R.string.reset_password else R.string.sign_up).create()

    companion object {
        // The flag lives in arguments so it is restored with the fragment; onCreateDialog calls
        // requireArguments, which throws if the fragment was made without getInstance.
        fun getInstance(resetPassword: Boolean = false) = SignUpFragment().apply { arguments = bundleOf("resetPassword" to resetPassword) }
    }
}

class RemindPasswordFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(context).setTitle(R.string.cant_log_in).create()
}
