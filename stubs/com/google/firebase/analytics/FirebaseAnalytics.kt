// Stand-in for Firebase Analytics, whose dependency tree no registry here serves whole: each call
// is written to the Android log under the tag "FirebaseAnalytics"; nothing leaves the device.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    private var collectionEnabled = true

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
        Log.i(TAG, "collection enabled = $enabled")
    }

    fun logEvent(name: String, params: Bundle?) {
        if (!collectionEnabled) return
        val values = params?.keySet()?.sorted()?.joinToString { "$it=${params.getString(it)}" }
        Log.i(TAG, "event $name {${values ?: ""}}")
    }

    fun setUserProperty(name: String, value: String?) {
        if (collectionEnabled) Log.i(TAG, "user property $name = $value")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val shared by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
