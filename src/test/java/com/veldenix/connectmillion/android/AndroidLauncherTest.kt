/*
 * Starts AndroidLauncher under Robolectric and drives it through ServiceApiHolder.serviceApi, the
 * object the game calls for platform work. It then checks the intents started, the preferences
 * written, the log lines and the dialogs shown. Before each test, start grants the needed
 * permissions, binds the measurement service and builds a fresh activity. Work the launcher posts
 * to the main looper runs only when idle drains it, so each call is followed by idle before its
 * effect is read. The tests cover sharing, store links, remote config, reviews, analytics,
 * leaderboards, sign-in, restart and the network check.
 */
package com.veldenix.connectmillion.android

import ads.RewardedAdManager
import analytics.event.AnalyticsEvent
import analytics.event.ServiceApiHolder
import analytics.event.SettingKey
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.util.Log
import app.config2.GameServicesManager
import app.game2.GameStarter
import app.lang.LanguageManager
import app.resources.ServiceBridge
import com.badlogic.gdx.Gdx
import com.google.android.gms.measurement.AppMeasurementService
import com.google.firebase.auth.FirebaseAuth
import com.veldenix.connectmillion.R
import games.api.Achievement
import games.api.GamesClientFactory
import handler.ServiceApiHandler
import handler.ServiceApiManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import status.PlayServicesStatus

@RunWith(RobolectricTestRunner::class)
class AndroidLauncherTest {
    private lateinit var launcher: AndroidLauncher
    /**
     * A getter, so each use reads the holder's current value instead of a copy kept from an
     * earlier test.
     */
    private val service get() = ServiceApiHolder.serviceApi

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the activity is built, so the launcher finds them already held during
        // setup.
        shadowOf(app).grantPermissions(
            android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.WAKE_LOCK)
        // Robolectric binds no service itself: the manifest's measurement service answers the bind.
        val measurement = Robolectric.setupService(AppMeasurementService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AppMeasurementService::class.java),
            measurement.onBind(Intent("com.google.android.gms.measurement.START")))
        // setup takes the activity through create, start and resume, so the launcher is fully
        // running when each test begins.
        launcher = Robolectric.buildActivity(AndroidLauncher::class.java).setup().get()
    }

    /**
     * Runs every task queued on the main looper, which Robolectric holds until it is drained.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Keeps only the message text of each entry for the tag; priority and throwable are dropped.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun launchJoinsServicesAndHandsGameToLibGdx() {
        assertTrue(service is ServiceApiManager)
        assertTrue(Gdx.app.applicationListener is GameStarter)
        // Builds a second launcher and pauses it. The shared preferences file must then hold a
        // positive appOpenCount.
        Robolectric.buildActivity(AndroidLauncher::class.java).setup().pause()
        val prefs = launcher.getSharedPreferences("ConnectMillionAndroid", Context.MODE_PRIVATE)
        assertTrue(prefs.getInt("appOpenCount", 0) > 0)
    }

    @Test
    fun shareSendsTextAndTheShareLinkInRtl() {
        // In English the sent text starts with the message and a blank line. In Arabic the extra
        // text is the share link string alone.
        LanguageManager.setLanguage(LanguageManager.Language.EN)
        service.share("Score 50")
        idle()
        val sent = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Score 50\n\n"))

        LanguageManager.setLanguage(LanguageManager.Language.AR)
        service.share("Score 50")
        idle()
        assertEquals(launcher.getString(R.string.share_link), shadowOf(launcher).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun storeAndMoreGamesFallBackToTheWebPage() {
        // With activity checks on, an intent that nothing resolves cannot be started, so only the
        // https intent the browser is registered for can open.
        shadowOf(launcher.application).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(launcher.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.veldenix.connectmillion")), browser)
        service.openStore()
        idle()
        assertEquals("https", shadowOf(launcher).nextStartedActivity.data!!.scheme)

        (Gdx.app.applicationListener as GameStarter).remoteConfigApi.fetch()
        idle()
        assertTrue(ServiceBridge.linksConfig.links().useMarket())
        shadowOf(launcher.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(ServiceBridge.linksConfig.links().httpsLink())), browser)
        service.openMoreGames()
        idle()
        assertEquals(ServiceBridge.linksConfig.links().httpsLink(), shadowOf(launcher).nextStartedActivity.dataString)
    }

    @Test
    fun remoteConfigValuesReachRateLimits() {
        // After a reset, the limits forbid a prompt until remote config values arrive.
        ServiceBridge.rateLimitsConfig.resetRateLimit()
        assertFalse(ServiceBridge.rateLimitsConfig.canShow())
        (Gdx.app.applicationListener as GameStarter).remoteConfigApi.fetch()
        idle()
        assertTrue(ServiceBridge.rateLimitsConfig.canShow())
    }

    @Test
    fun reviewResultReachesServiceBridge() {
        // Counts the libGDX runnables queued before the review. The review result must add exactly
        // one, which carries it back to ServiceBridge.
        val pending = (Gdx.app as com.badlogic.gdx.backends.android.AndroidApplication).runnables.size
        service.requestReview()
        idle()
        assertEquals(pending + 1, (Gdx.app as com.badlogic.gdx.backends.android.AndroidApplication).runnables.size)
    }

    /** Firebase Analytics records on its own worker thread: waits for its log line. */
    private fun analyticsLogged(vararg parts: String): Boolean {
        // Polls for up to 10 seconds, draining the main looper each round and sleeping 50 ms
        // between checks. It returns true as soon as one line holds every part.
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            idle()
            if (logs("FA").any { line -> parts.all { line.contains(it) } }) return true
            Thread.sleep(50)
        }
        return false
    }

    @Test
    fun analyticsEventsPropertiesCrashesAndConsentReachTheTracker() {
        // Makes Log.isLoggable report verbose for FA, so the tracker writes the lines checked
        // below.
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        service.logEvent(AnalyticsEvent.CONSENT_AGREE)
        service.logEvent(AnalyticsEvent.AWARD_MASTER)
        SettingKey.AGE.value = "30"
        service.logSetting(SettingKey.AGE)
        val crash = IllegalStateException("boom")
        service.logException(crash)
        // The two events are logged under different event names, click and award, with the enum
        // name in the event parameter.
        assertTrue(analyticsLogged("Logging event: origin=app,name=click,", "event=CONSENT_AGREE"))
        assertTrue(analyticsLogged("Logging event: origin=app,name=award,", "event=AWARD_MASTER"))
        assertTrue(analyticsLogged("Setting user property: selectedAge, 30"))
        // The exact exception object passed in must reach the crash reporter's log.
        assertSame(crash, ShadowLog.getLogsForTag("FirebaseCrashlytics").last().throwable)
        service.enableAnalytics(false)
        assertTrue(analyticsLogged("Setting app measurement enabled (FE): false"))
    }

    @Test
    fun scoresUnlocksAndTheLeaderboardWaitForSignIn() {
        service.setLeaderboardScore("leaderboard_board_4x4", 120)
        GameServicesManager.getInstance().achievementManager.unlock("achievement_master")
        service.showLeaderboard("leaderboard_board_4x4")
        idle()
        // Before sign-in the score is held in the activity's preferences, nothing reaches the
        // games log and no leaderboard screen is started.
        val prefs = launcher.getPreferences(Context.MODE_PRIVATE)
        assertEquals(120L, prefs.getLong("score_leaderboard_board_4x4", -1))
        assertFalse(logs("PlayGames").any { it.contains("leaderboard_board_4x4") })
        assertNull(shadowOf(launcher).nextStartedActivityForResult)

        GameServicesManager.getInstance().startSignIn()
        idle()
        // Sign-in sends the held score and clears its stored copy. It also opens the leaderboard
        // asked for earlier, with request code 9004 and its id.
        assertTrue(logs("PlayGames").contains("score leaderboard_board_4x4 = 120"))
        assertEquals(-1L, prefs.getLong("score_leaderboard_board_4x4", -1))
        val shown = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(9004, shown.requestCode)
        assertEquals("leaderboard_board_4x4", shown.intent.getStringExtra("leaderboard_id"))
        // The unlock made before sign-in must also show as unlocked in the loaded achievements.
        val loaded = GamesClientFactory.getAchievementsClient(launcher).load(false).result.value
        assertTrue(loaded.any { it.achievementId == "achievement_master" && it.state == Achievement.STATE_UNLOCKED })
    }

    @Test
    fun playServicesCheckAndSignOut() {
        // Robolectric has no genuine Play services package.
        assertEquals(PlayServicesStatus.SERVICE_INVALID, GameServicesManager.getInstance().checkPlayServices(true))
        // The invalid status also brings up an alert dialog.
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing)
        GameServicesManager.getInstance().silentSignIn()
        idle()
        // A silent sign-in does not sign the user in here.
        assertFalse(GameServicesManager.getInstance().isSignedIn)
        // The handler's isSignedIn request (what 80) answers the sign-in state while online.
        val handler = ServiceApiHandler(launcher, RewardedAdManager(launcher))
        val answers = mutableListOf<Boolean>()
        // Each ask builds message 80 carrying a callback and handles it at once, so every answer
        // is added to answers in call order.
        val askSignedIn = { handler.handleMessage(handler.obtainMessage(80, { signedIn: Boolean -> answers += signedIn })) }
        askSignedIn()
        GameServicesManager.getInstance().startSignIn()
        idle()
        assertTrue(GameServicesManager.getInstance().isSignedIn)
        askSignedIn()
        assertEquals(listOf(false, true), answers)
        GameServicesManager.getInstance().signOut()
        idle()
        // Sign-out also clears the current signed-in user.
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun retryRestartsTheGame() {
        // An empty message with false takes the restart path: the launcher starts itself again and
        // finishes.
        service.restart("", false)
        idle()
        assertEquals(AndroidLauncher::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun errorAlertAndNetworkState() {
        // With a message and true, the message is shown in an alert dialog instead.
        service.restart("Oops", true)
        idle()
        assertEquals("Oops", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        assertTrue(launcher.isNetworkConnected())
        val connectivity = launcher.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Setting a disconnected Wi-Fi network as the active one makes isNetworkConnected return
        // false.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        )
        assertFalse(launcher.isNetworkConnected())
    }
}
