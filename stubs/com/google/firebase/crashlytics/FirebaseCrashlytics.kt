// Stand-in for Firebase Crashlytics: the real library throws at the first recordException (no
// default FirebaseApp, then no Crashlytics component), since its component registrars come from
// merged manifests that this build does not merge. Each recorded exception is written to the
// Android log under the tag "FirebaseCrashlytics".
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    /**
     * Starts disabled, unlike Crashlytics, which is enabled by default; until enabled, exceptions
     * are dropped.
     */
    private var collectionEnabled = false

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun recordException(throwable: Throwable) {
        if (collectionEnabled) Log.e(TAG, "non-fatal exception", throwable)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
