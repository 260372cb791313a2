/*
 * Small helpers: a network check, string properties backed by preferences, a progress dialog tied
 * to a Single, dialog-fragment display and error logging.
 */
package com.selsalix.motionvibe.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Single
import kotlin.reflect.KProperty

class ConnectivityManager {
    fun isNetworkAvailable(context: Context) = context.getSystemService(android.net.ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true
}

/**
 * Property delegate: each property reads and writes the preference key equal to its own name, so
 * renaming a property changes its key; a missing key reads as null.
 */
private operator fun SharedPreferences.getValue(owner: Any, property: KProperty<*>) = getString(property.name, null)

private operator fun SharedPreferences.setValue(owner: Any, property: KProperty<*>, value: String?) = edit().putString(property.name, value).apply()

class UserPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE)
    var username by prefs
    var password by prefs
    var loginUsername by prefs
    var loginPassword by prefs
}

/**
 * The dialog shows as soon as this is called, not on subscribe, and is dismissed when the Single
 * succeeds, fails or is disposed.
 */
fun <T> Single<T>.attachProgressInterface(activity: Activity): Single<T> = ProgressDialog.show(activity, null, null).let { doFinally(it::dismiss) }

fun FragmentActivity.showDialogFragment(fragment: DialogFragment) = fragment.show(supportFragmentManager.beginTransaction().addToBackStack(null), null)

fun logError(throwable: Throwable) = Log.e("MotionVibe", throwable.message, throwable)
