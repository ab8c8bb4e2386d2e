/*
 * Declares every call the shared game code makes into the platform: leaderboards, sharing,
 * restarts, review and store pages, and analytics events, settings, exceptions, consent and user
 * properties. It holds no state of its own. Each backend supplies the behaviour, and callers never
 * depend on which backend is running.
 */
package analytics.event

/**
 * The one platform contract: every platform backend implements it, and callers reach it through
 * ServiceApiHolder.serviceApi. One member a purpose.
 */
interface ServiceApi {
    fun setLeaderboardScore(leaderboardId: String, score: Long)
    fun showLeaderboard(leaderboardId: String)
    /** Restarts the game, showing msg first when showError is set. */
    fun restart(msg: String, showError: Boolean)
    /** Shares the text (null: the app's own share text). */
    fun share(text: String?)
    fun logEvent(event: AnalyticsEvent)
    fun logSetting(prop: SettingKey)
    fun logException(e: Throwable)
    /** In-app review. */
    fun requestReview()
    fun openMoreGames()
    /** The game's store page. */
    fun openStore()
    /** Analytics consent. */
    fun enableAnalytics(isEnabled: Boolean)
    fun setUserProperty(propName: String, value: Any)
}
