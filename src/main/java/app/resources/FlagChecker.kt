/*
 * Forwards the allow check of the rate limits config in ServiceBridge.
 */
package app.resources

object FlagChecker {
    fun isRateAllowed() = ServiceBridge.rateLimitsConfig.isAllowed()
}
