/*
 * Runs the Android activity. onCreate loads the saved start settings, sets up analytics, remote
 * config defaults and game services, then hands the libGDX game its platform handler and remote
 * config controller. As the services' listener it records in StartSettings whether the player
 * declined sign-in, and it saves those settings on every pause. Its other public methods check
 * service readiness and connectivity, and show an error whose dialog restarts the game.
 */
package com.veldenix.connectmillion.android

import ads.RewardedAdManager
import analytics.AnalyticsTracker
import analytics.StartSettings
import analytics.XmlMapParser
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import app.config2.GameServicesManager
import app.game2.GameStarter
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.veldenix.connectmillion.R
import com.veldenix.connectmillion.android.utils.Binder
import games.api.GamesInitializer
import handler.RemoteConfigController
import handler.ServiceApiHandler
import handler.ServiceApiManager
import logging.AppLogger
import status.PlayServicesStatus
import java.util.EnumSet

/**
 * The Android start: builds the platform services, joins them and hands GameStarter to libGDX.
 */
class AndroidLauncher : AndroidApplication(), GameServicesManager.GameServicesListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded first, since the sign-in check at the end of onCreate reads from it.
        StartSettings.load(this)
        AnalyticsTracker.initialize(this)
        // A defaults file that fails to parse leaves remote config with an empty default map
        // instead of failing.
        FirebaseRemoteConfig.getInstance()
            .setDefaultsAsync(XmlMapParser.parseStringMap(this, R.xml.remote_config_defaults) ?: emptyMap())

        GamesInitializer.initialize(this)
        val services = GameServicesManager.getInstance()
        // All features are enabled. The leaderboard and achievement IDs are set after init, on the
        // managers that init provides.
        services.init(this, GameServicesManager.SignInMethod.PLAY_GAMES_ACC, EnumSet.allOf(GameServicesManager.Feature::class.java))
        services.leaderboardManager.setLeaderboardIds(resources.getStringArray(R.array.leaderboard_ids))
        services.achievementManager.setAchievementIds(
            resources.getStringArray(R.array.achievement_unlock_ids),
            resources.getStringArray(R.array.achievement_increment_ids)
        )

        val handler = ServiceApiHandler(this, RewardedAdManager(this))
        val game = GameStarter(ServiceApiManager(handler), Binder(this).artsCreator(), RemoteConfigController())
        // libGDX takes over the activity's view here, running the game built just above.
        initialize(game, AndroidApplicationConfiguration())

        // Silent sign-in runs only after the game is initialized, and only when the saved settings
        // allow it.
        if (StartSettings.shouldShowSignIn) services.silentSignIn()
    }

    override fun onPause() {
        // Settings are written before the activity pauses, so a process killed in the background
        // keeps them.
        StartSettings.save(this)
        super.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also passed to the services manager after the platform's own handling.
        GameServicesManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * False when the services are ready for a signed-in request now; true when the request has to
     * wait: Play services are missing (their dialog shows) or a sign-in was started.
     */
    fun mustWaitForServices(): Boolean {
        val services = GameServicesManager.getInstance()
        // Example: missing Play services return true at once, without touching the sign-in state.
        if (services.checkPlayServices(true) != PlayServicesStatus.SUCCEED) return true
        if (services.isSignedIn) return false
        // Sign-in is started but not awaited, so true means try again later.
        services.startSignIn()
        return true
    }

    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean {
        val connectivity = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which counts as not connected.
        return connectivity.activeNetworkInfo?.isConnected == true
    }

    /** Shows the error; OK restarts the game. */
    fun showAlert(message: String) {
        // Not cancelable, so back or a tap outside cannot dismiss it.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> restart() }
            .show()
    }

    /** Starts the game again in a new task and finishes this one. */
    fun restart() {
        // CLEAR_TASK with NEW_TASK drops every activity in the task before the new launcher
        // starts, so no old game screen remains.
        startActivity(Intent(this, AndroidLauncher::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    override fun showDialog(dialog: Dialog) = dialog.show()

    /**
     * A sign-in request marks sign-in as declined until onSignedIn clears it.
     */
    override fun onRequestSignIn() = StartSettings.setSignInDeclined(true)

    override fun onError(e: Exception, message: String) {
        AppLogger.logException(e)
        // The exception goes to the log and the message to the user as a long toast.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onSignedIn() = StartSettings.setSignInDeclined(false)

    override fun onSignedOut() {}

    override fun onSignInFailed(silent: Boolean) {
        // Silent failures leave the stored choice unchanged; only a visible failure marks sign-in
        // declined.
        if (!silent) StartSettings.setSignInDeclined(true)
    }
}
