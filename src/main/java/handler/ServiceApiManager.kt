/*
 * Implements ServiceApi by turning each call into a coded Message or Runnable on
 * ServiceApiHandler, so the work runs on the handler's thread rather than the caller's. Codes come
 * from the handler's public fields, and payloads go in obj or arg1 to match the casts in
 * handleMessage. setUserProperty is the one call that skips the handler and writes preferences
 * directly.
 */
package handler

import analytics.LogConfig
import analytics.StartSettings
import analytics.event.AnalyticsEvent
import analytics.event.ServiceApi
import analytics.event.SettingKey
import android.util.Log
import app.config2.GameServicesManager

internal class ServiceApiManager(private val handler: ServiceApiHandler) :
    ServiceApi {
    override fun setLeaderboardScore(leaderboardId: String, score: Long) {
        // post returns false when the handler's looper is exiting; the score is then submitted
        // directly on the caller's thread so it is not lost.
        val isPlacedToQueue = handler.post {
            GameServicesManager.getInstance().leaderboardManager.submitScore(leaderboardId, score)
        }

        if(LogConfig.isDebug) { Log.i(LogConfig.tag, "ServiceApiManager setLeaderboardScore for $leaderboardId = $score, isPlacedOnQueue = $isPlacedToQueue")}
        if (!isPlacedToQueue) { 
            GameServicesManager.getInstance().leaderboardManager.submitScore(leaderboardId, score)
        }
    }

    override fun restart(msg: String, showError: Boolean) {
        // showError picks the alert-then-restart code; msg rides in obj either way, though only
        // the alert branch reads it.
        handler.sendMessage(
            handler.obtainMessage(if (showError) handler.showErrorAndRestartWhat else handler.restartWhat, msg)
        )
    }

    override fun share(text: String?) {
        // Sent under the share code, so the handler treats text as share text.
        handler.sendMessage(handler.obtainMessage(handler.shareWhat, text))
    }

    override fun logEvent(event: AnalyticsEvent) {
        handler.sendMessage(handler.obtainMessage(handler.analyticsEventWhat, event))
    }

    override fun logSetting(prop: SettingKey) {
        handler.sendMessage(handler.obtainMessage(handler.analyticsPropertyWhat, prop))
    }

    override fun logException(e: Throwable) {
        if(LogConfig.isDebug) { Log.i(LogConfig.tag, "ServiceApiManager logCrash")}
        handler.sendMessage(handler.obtainMessage(handler.crashWhat, e))
    }

    override fun requestReview() {
        handler.sendEmptyMessage(handler.requestReviewWhat)
    }

    override fun openMoreGames() {
        handler.sendEmptyMessage(handler.openMoreGamesWhat)
    }

    override fun openStore() {
        handler.sendEmptyMessage(handler.openStoreWhat)
    }

    override fun enableAnalytics(isEnabled: Boolean) {
        if(LogConfig.isDebug) { Log.i(LogConfig.tag, "ServiceApiManager enableAnalytics")}
        // The Boolean is packed into arg1 as 1 or 0; arg2 is unused.
        handler.sendMessage(handler.obtainMessage(handler.enableAnalyticsWhat, if (isEnabled) 1 else 0, 0))
    }

    override fun setUserProperty(propName: String, value: Any) {
        StartSettings.setPref(propName, value)
    }

    override fun showLeaderboard(leaderboardId: String) {
        // handleMessage acts only when obj is a String, which leaderboardId always is.
        handler.sendMessage(handler.obtainMessage(handler.showLeaderboardWhat, leaderboardId))
    }
}
