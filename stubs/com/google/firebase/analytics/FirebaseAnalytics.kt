// Stand-in for Firebase Analytics: it writes each event to the log.
package com.google.firebase.analytics

class FirebaseAnalytics {
    fun logEvent(name: String, params: android.os.Bundle?) = android.util.Log.i("FirebaseAnalytics", name)

    companion object {
        fun getInstance(context: android.content.Context) = FirebaseAnalytics()
    }
}
