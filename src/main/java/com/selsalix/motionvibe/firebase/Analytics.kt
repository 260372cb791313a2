/*
 * Injectable helper that logs a named event, without parameters, to Firebase Analytics through the
 * application context.
 */
package com.selsalix.motionvibe.firebase

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class Analytics @Inject constructor(@ApplicationContext private val context: Context) {
    fun trackEvent(name: String) = FirebaseAnalytics.getInstance(context).logEvent(name, null)
}
