/*
 * Receives coded Messages and carries out platform work: ads, analytics, leaderboard display,
 * store and share intents, in-app review and restarts. handleMessage first resolves the launcher
 * from a weak reference, then dispatches on msg.what, casting msg.obj or reading msg.arg1 as each
 * code expects. The public code fields are the contract ServiceApiManager uses with obtainMessage.
 * The no-argument Handler constructor binds to the constructing thread's looper, so every branch
 * runs on that thread, and leaderboard display hops to the UI thread explicitly.
 */
package handler

import ads.RewardedAdManager
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log
import analytics.AnalyticsTracker
import analytics.LogConfig
import analytics.event.AdType
import analytics.event.AnalyticsEvent
import analytics.event.ServiceApiHolder
import analytics.event.SettingKey
import app.config2.GameServicesManager
import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import app.resources.ServiceBridge
import com.veldenix.connectmillion.R
import com.veldenix.connectmillion.android.AndroidLauncher
import com.veldenix.connectmillion.api.AdCallbackStatusCode
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.lang.ref.WeakReference
import logging.AppLogger

/**
 * Holds the ad manager strongly but the launcher only weakly, so a queued message cannot keep a
 * finished activity alive.
 */
class ServiceApiHandler(
    launcher: AndroidLauncher,
    private val adManager: RewardedAdManager) : Handler() {
    /**
     * Values compared with msg.what in handleMessage; the public ones are also read by
     * ServiceApiManager when it builds messages.
     */
    private val adClosedWhat = 32
    private val adOpenedWhat = 33
    val enableAnalyticsWhat = 30
    val crashWhat = 31
    private val analyticsListWhat = 42
    val analyticsEventWhat = 41
    val analyticsPropertyWhat = 43
    private val analyticsPropertyListWhat = 44
    private val signInWhat = 50
    private val signOutWhat = 51
    private val loadLeaderboardWhat = 60
    val showLeaderboardWhat = 61
    private val unlockAchievementWhat = 62
    private val bannerLoadWhat = 70
    private val interstitialLoadWhat = 71
    private val rewardedLoadWhat = 70
    private val rewardedShowWhat = 71
    private val isSignedInWhat = 80
    val openMoreGamesWhat = 81
    val openStoreWhat = 82
    val requestReviewWhat = 83
    val shareWhat = 40
    /**
     * restartWhat restarts directly, while showErrorAndRestartWhat shows an alert carrying the
     * message text.
     */
    val restartWhat = 9000
    val showErrorAndRestartWhat = 9001
    private val launcherRef = WeakReference(launcher)


    /**
     * Body of the signed-in callback installed by the show-leaderboard branch: records OUTSIDE_APP
     * as the pause reason before the leaderboard UI takes over, opens it, then clears the callback
     * so a later sign-in does not reopen it.
     */
    private fun showLeaderboardFromThread(leaderboardId: String) {
        if (LogConfig.isDebug) {
            Log.i(LogConfig.tag, "GameServices: (THREAD TASK) SHOW_LEADERBOARD id = $leaderboardId")
        }
        GameSettings.pauseReason = GameSettings.PauseReason.OUTSIDE_APP
        GameServicesManager.getInstance().leaderboardManager.showLeaderboard(leaderboardId)
        GameServicesManager.getInstance().setSignedInCallback(null)
    }

    /**
     * Called on the UI thread; when services must still be awaited nothing runs here and the
     * callback stays stored.
     */
    private fun showLeaderboardOnUi(launcher: AndroidLauncher, leaderboardId: String) {
        // The stored signed-in callback runs only when mustWaitForServices returns false.
        if (!launcher.mustWaitForServices()) {
            if (LogConfig.isDebug) {
                Log.i(LogConfig.tag, "ServiceApiHandler: SHOW_LEADERBOARD id = $leaderboardId")
            }
            GameServicesManager.getInstance().runSignedInCallback()
        }
    }

    /**
     * Starts the Play in-app review in two asynchronous steps: requestReviewFlow fetches a
     * ReviewInfo, then onReviewRequestComplete launches the flow with it.
     */
    private fun requestReview(launcher: AndroidLauncher) {
        if (LogConfig.isDebug) {
            Log.i(LogConfig.tag, "start")
        }
        val manager = ReviewManagerFactory.create(launcher)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task -> onReviewRequestComplete(manager, launcher, task) }
    }

    private fun onReviewRequestComplete(
        reviewManager: ReviewManager,
        launcher: AndroidLauncher,
        request: Task<ReviewInfo?>
    ) {
        // On success the ReviewInfo goes to launchReviewFlow; on failure the exception is logged
        // and reported, and the game is told the dialog did not show.
        if (request.isSuccessful) {
            // We got the ReviewInfo object
            val reviewInfo = request.result
            val flow = reviewManager.launchReviewFlow(launcher, reviewInfo!!)
            flow.addOnCompleteListener { task -> onReviewFlowComplete(task) }
        } else {
            // A failed task can carry no exception; the false result below is reported either way.
            request.exception?.let { exception ->
                if (DebugFlag.instance.isDebug) {
                    AppLogger.error("game", null, exception)
                }
                ServiceApiHolder.serviceApi.logException(exception)
            }

            // There was some problem, log the error and move on
            ServiceBridge.onResultInAppRateDialog(false)
        }
    }

    /**
     * Tracks the shown event and reports true whenever the launch task completes; the task is not
     * inspected, so this does not mean the user left a rating.
     */
    private fun onReviewFlowComplete(
        @Suppress("UNUSED_PARAMETER") task: Task<Void?>
    ) {
        AnalyticsTracker.instance.trackEvent(AnalyticsEvent.RATE_IN_APP_GOOGLE_DIALOG_SHOWN)
        ServiceBridge.onResultInAppRateDialog(true)
    }

    /**
     * With useMarket set, the store link is tried first and any exception from it, such as no
     * activity to handle the URI, falls back to the web link; errors from the web link are
     * swallowed so the handler keeps running.
     */
    private fun openMoreGames(launcher: AndroidLauncher) {
        GameSettings.pauseReason = GameSettings.PauseReason.OUTSIDE_APP
        if (ServiceBridge.linksConfig.links().useMarket()) {
            try {
                if (DebugFlag.instance.isDebug) {
                    AppLogger.log(
                        "game",
                        "ServiceApiHandler openMoreGames inner link market = ${ServiceBridge.linksConfig.links().marketLink()}"
                    )
                }
                openMarketLink(launcher)
            } catch (e: Exception) {
                try {
                    openWebLink(launcher)
                } catch (e: Exception) {
                }
            }
        } else {
            try {
                if (DebugFlag.instance.isDebug) {
                    AppLogger.log(
                        "game",
                        "ServiceApiHandler openMoreGames outer link https = ${ServiceBridge.linksConfig.links().httpsLink()}"
                    )
                }
                openWebLink(launcher)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * startActivity throws when no activity handles ACTION_VIEW for the URI; openMoreGames catches
     * it.
     */
    private fun openWebLink(launcher: AndroidLauncher) {
        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.data = Uri.parse(ServiceBridge.linksConfig.links().httpsLink())
        launcher.startActivity(viewIntent)
    }

    private fun openMarketLink(launcher: AndroidLauncher) {
        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.data = Uri.parse(ServiceBridge.linksConfig.links().marketLink())
        launcher.startActivity(viewIntent)
    }

    override fun handleMessage(msg: Message) {
        // If the activity has been collected, the message is dropped without acting.
        val launcher = launcherRef.get() ?: return
        if (LogConfig.isDebug) {
            Log.i(LogConfig.tag, "AndroidLauncher handleMessage msg.what = ${msg.what}, launcher = $launcher")
        }
        when (msg.what) {
            // arg1 of 1 mutes; any other value unmutes.
            AdType.BANNER.code -> {
                adManager.setMuted(msg.arg1 == 1)
            }
            AdType.INTERSTITIAL.code -> {
                // arg1 of 2 disposes the ad manager and 1 resumes it; other values do nothing.
                when (msg.arg1) {
                    2 -> adManager.dispose()
                    1 -> adManager.onResume()
                }
            }
            AdType.REWARDED_AD_LOAD.code -> {
                if(LogConfig.isDebug) { Log.i(LogConfig.tag, "ServiceApiHandler REWARDED_AD_LOAD")}
                // msg.obj must be the load listener; a non-function object throws
                // ClassCastException here, while a function with other parameter types passes the
                // erased cast and fails only when invoked.
                @Suppress("UNCHECKED_CAST")
                adManager.loadRewardedAd(launcher, msg.obj as (code: AdCallbackStatusCode) -> Unit)
            }
            AdType.REWARDED_AD_SHOW.code -> {
                if(LogConfig.isDebug) { Log.i(LogConfig.tag, "ServiceApiHandler REWARDED_AD_SHOW")}
                @Suppress("UNCHECKED_CAST")
                adManager.showRewardedAd(launcher, msg.obj as (code: AdCallbackStatusCode, rewardAmount: Int?) -> Unit)
            }
            // Accepted and deliberately ignored.
            adClosedWhat, adOpenedWhat -> {}
            isSignedInWhat -> {
                // Answers synchronously on this thread: true only when the device has a network
                // connection and game services report a signed-in player.
                @Suppress("UNCHECKED_CAST")
                (msg.obj as (isSignedIn: Boolean) -> Unit).invoke(launcher.isNetworkConnected() && GameServicesManager.getInstance().isSignedIn)
            }
            enableAnalyticsWhat -> {
                if(LogConfig.isDebug) { Log.i(LogConfig.tag, "ServiceApiHandler ENABLE_ANALYTICS")}
                // arg1 is 1 to enable, as packed by ServiceApiManager.enableAnalytics.
                AnalyticsTracker.instance.enableCollection(msg.arg1 == 1)
            }
            crashWhat -> {
                if(LogConfig.isDebug) { Log.i(LogConfig.tag, "ServiceApiHandler CRASH")}
                // msg.obj must be a Throwable, or the cast throws.
                AnalyticsTracker.instance.recordException(msg.obj as Throwable)
            }
            analyticsEventWhat -> {
                AnalyticsTracker.instance.trackEvent(msg.obj as AnalyticsEvent)
            }
            analyticsListWhat -> {
                @Suppress("UNCHECKED_CAST")
                AnalyticsTracker.instance.trackEvents(msg.obj as List<AnalyticsEvent>)
            }
            analyticsPropertyWhat -> {
                AnalyticsTracker.instance.trackProperty(msg.obj as SettingKey)
            }
            analyticsPropertyListWhat -> {
                @Suppress("UNCHECKED_CAST")
                AnalyticsTracker.instance.trackProperties(msg.obj as List<SettingKey>)
            }
            // A non-String obj is ignored. The callback is stored before the UI hop so
            // showLeaderboardOnUi has something to run.
            showLeaderboardWhat -> {
                (msg.obj as? String)?.let { leaderboardId ->
                    GameServicesManager.getInstance().setSignedInCallback {
                        showLeaderboardFromThread(leaderboardId)
                    }
                    launcher.runOnUiThread {
                        showLeaderboardOnUi(launcher, leaderboardId)
                    }
                }
            }

            openMoreGamesWhat -> {
                openMoreGames(launcher)
            }
            openStoreWhat -> {
                // Tries the store's market URI first; if startActivity throws, it logs in debug
                // and retries with the web URL, silently ignoring a second failure.
                GameSettings.pauseReason = GameSettings.PauseReason.OUTSIDE_APP
                try {
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.data = Uri.parse("market://details?id=com.veldenix.connectmillion")
                    launcher.startActivity(viewIntent)
                } catch (e: Exception) {
                    if(LogConfig.isDebug) { Log.e(LogConfig.tag, null, e)}
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.veldenix.connectmillion")
                    try {
                        launcher.startActivity(viewIntent)
                    } catch (e: Exception) {
                    }
                }
            }
            shareWhat -> {
                GameSettings.pauseReason = GameSettings.PauseReason.OUTSIDE_APP
                // obj may be null when share was called without text.
                val receivedText = msg.obj as String?
                val shareText: String
                if(LogConfig.isDebug) { Log.i(LogConfig.tag, "SHARE CONTENT: receivedText from core = $receivedText")}

                val languageManager = LanguageManager.instance
                // RTL languages use a fixed string resource and ignore the received text.
                if (languageManager.isRtl()) {
                    shareText = launcher.getString(R.string.share_link)
                    if(LogConfig.isDebug) { Log.i(LogConfig.tag, "SHARE CONTENT RTL: shareText = $shareText")}
                } else {
                    shareText = receivedText?.let {
                        "${it}\n\n${languageManager.getString("share_to_friend_content")}"
                    } ?: languageManager.getString("share_to_friend_content")
                }
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TITLE, languageManager.getString("share_to_friend_title"))
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                sendIntent.type = "text/plain"
                launcher.startActivity(sendIntent)
            }
            requestReviewWhat -> {
                requestReview(launcher)
            }
            signInWhat -> {
                // Sign-in is silent, with no UI prompt from this handler.
                GameServicesManager.getInstance().silentSignIn()
            }
            signOutWhat -> {
                GameServicesManager.getInstance().signOut()
            }
            restartWhat -> {
                launcher.restart()
            }
            showErrorAndRestartWhat -> {
                if(LogConfig.isDebug) { Log.i(LogConfig.tag, "ServiceApiHandler MSG_SHOW_ERROR_AND_RESTART")}
                // msg.obj is the text passed to ServiceApiManager.restart and must be a String.
                launcher.showAlert(msg.obj as String)
            }
        }
    }
}
