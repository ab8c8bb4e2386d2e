/*
 * Callback contract for remotely fetched settings: one recommended-app flag and two possibly null
 * JSON strings.
 */
package ads

/**
 * Receives the values that RemoteConfigManager fetched (handler.RemoteConfigController passes them to
 * the core's ServiceBridge).
 */
interface RemoteConfigListener {
    fun onShowRecommendedApp(isShown: Boolean)
    fun onRateLimitsConfig(strJson: String?)
    fun onLinks(strJson: String?)
}
