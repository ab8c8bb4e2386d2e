/*
 * Stand-in for the phone: the desktop host runs the game's core in an LWJGL3 window of the game's
 * world proportions (480 x 800). The platform services (analytics, sharing, store, review, remote
 * config) are plain stand-ins that log each call through Gdx.app.log; a review request is answered
 * as not shown.
 */
package desktop

import analytics.event.AnalyticsEvent
import analytics.event.ServiceApi
import analytics.event.SettingKey
import app.game2.GameStarter
import app.resources.ServiceBridge
import callbacks.RemoteConfigApi
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration

private const val TAG = "desktop"

/** Logs each platform call; the desktop has no analytics, store or review. */
class LoggingServiceApi : ServiceApi {
    override fun setLeaderboardScore(leaderboardId: String, score: Long) = log("setLeaderboardScore $leaderboardId $score")
    override fun showLeaderboard(leaderboardId: String) = log("showLeaderboard $leaderboardId")
    override fun restart(msg: String, showError: Boolean) = log("restart showError=$showError: $msg")
    override fun share(text: String?) = log("share $text")
    override fun logEvent(event: AnalyticsEvent) = log("logEvent $event")
    override fun logSetting(prop: SettingKey) = log("logSetting ${prop.key}=${prop.value}")
    override fun logException(e: Throwable) = Gdx.app.error(TAG, "logException", e)
    /** The desktop has no in-app review: answered as Android answers a review that cannot run. */
    override fun requestReview() {
        log("requestReview")
        ServiceBridge.onResultInAppRateDialog(false)
    }
    override fun openMoreGames() = log("openMoreGames")
    override fun openStore() = log("openStore")
    override fun enableAnalytics(isEnabled: Boolean) = log("enableAnalytics $isEnabled")
    override fun setUserProperty(propName: String, value: Any) = log("setUserProperty $propName=$value")

    private fun log(message: String) = Gdx.app.log(TAG, message)
}

/** Remote config stand-in: nothing is fetched, so the game keeps its defaults. */
class LoggingRemoteConfigApi : RemoteConfigApi {
    override fun fetch() = Gdx.app.log(TAG, "remote config fetch")
}

/** The key of the shipped placeholder art, which is stored plain. */
const val ASSET_KEY = "0"

fun newGame() = GameStarter(LoggingServiceApi(), ASSET_KEY, LoggingRemoteConfigApi())

fun windowConfig() = Lwjgl3ApplicationConfiguration().apply {
    setTitle("Connect Million")
    setWindowedMode(480, 800)
    setResizable(false)
}

object DesktopLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        Lwjgl3Application(newGame(), windowConfig())
    }
}
