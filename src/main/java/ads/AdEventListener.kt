package ads

/**
 * Receives the values that RemoteConfigManager fetched (handler.AdSessionController passes them to
 * the core's ServiceBridge).
 */
interface AdEventListener {
    fun onShowRecommendedApp(isShown: Boolean)
    fun onRateLimitsConfig(strJson: String?)
    fun onLinks(strJson: String?)
}
