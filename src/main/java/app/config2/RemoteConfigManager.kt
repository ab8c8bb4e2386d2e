/*
 * Wraps the Firebase Remote Config singleton: the constructor takes the instance, and fetchData
 * fetches and activates values, then passes three of them to the listener. The listener is read
 * when the fetch completes, not when it starts, so setListener may be called before or after
 * fetchData.
 */
package app.config2

import ads.RemoteConfigListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import logging.AppLogger

class RemoteConfigManager {
    private lateinit var remoteConfig: FirebaseRemoteConfig
    private var listener: RemoteConfigListener? = null

    init {
        AppLogger.log("RemoteConfig INIT")
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance()
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    fun fetchData() {
        AppLogger.log("RemoteConfig FETCH DATA")
        // If getInstance threw in init, the lateinit field is never assigned and reading it would
        // throw, so the fetch is skipped without a log entry.
        if (!::remoteConfig.isInitialized) return
        try {
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val isShowRecAppButton = remoteConfig.getBoolean("isShowRecommendedApp")
                        val rateLimitsConfig = remoteConfig.getString("rateLimitsConfig")
                        val urlLinks = remoteConfig.getString("links")
                        // With no listener set, the values are still activated but are not
                        // delivered anywhere.
                        listener?.run {
                            onShowRecommendedApp(isShowRecAppButton)
                            onRateLimitsConfig(rateLimitsConfig)
                            onLinks(urlLinks)
                        }
                    } else {
                        AppLogger.log("RemoteConfig: isShowRecommendApp failed task")
                    }
                }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    fun setListener(configListener: RemoteConfigListener?) {
        listener = configListener
    }
}
