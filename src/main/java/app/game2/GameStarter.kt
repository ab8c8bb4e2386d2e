/*
 * Serves as the application screen that puts platform services into global holders when
 * constructed. On create it loads settings, screen metrics, skins and fonts. It then either starts
 * the scene manager, or, if that was already initialized, clears it and asks the service API to
 * restart with a localized error message. Pause and dispose both save settings, and dispose also
 * clears scenes and frees resources.
 */
package app.game2

import analytics.event.ServiceApi
import analytics.event.ServiceApiHolder
import callbacks.RemoteConfigApi
import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import app.layout.ScreenLayout
import logging.AppLogger
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SoundManager
import app.ui.DelegatingScreen
import com.badlogic.gdx.Gdx

class GameStarter(
    serviceApi: ServiceApi,
    binderAssets: String,
    val remoteConfigApi: RemoteConfigApi
) : DelegatingScreen() {

    /**
     * This is set to true only at the end of dispose, and outside code can read it but not change
     * it.
     */
    var isDisposed = false
        private set

    /**
     * Runs at construction, before create(), so the service API and binder assets are set before
     * create() reads ServiceApiHolder.serviceApi.
     */
    init {
        ServiceApiHolder.serviceApi = serviceApi
        GameSettings.binderAssets = binderAssets
    }

    override fun pause() {
        super.pause()
        if (DebugFlag.isDebug) AppLogger.debug("game", "StartGame pause")
        GameSettings.saveSettings()
    }

    override fun resume() {
        super.resume()
        // On every resume, countDeclinedRateInGame becomes appOpenCount plus one. For example, 5
        // gives 6.
        GameSettings.countDeclinedRateInGame = GameSettings.appOpenCount + 1
        if (DebugFlag.isDebug) AppLogger.debug("game", "StartGame resume")
    }

    override fun create() {
        DebugFlag.setDebug(false)
        if (DebugFlag.isDebug) AppLogger.debug("game", "StartGame create started")

        GameSettings.loadSettings()
        // Screen size, density and ppi are passed to ScreenLayout before the layout is applied and
        // the skins are loaded.
        Gdx.graphics.run { ScreenLayout.setScreenDims(width, height, density, ppiX, ppiY) }
        ScreenLayout.applyScreenLayout()
        ResourceManager.loadAllSkinsAndFonts()

        if (GameSettings.isAnalyticsEnabled) {
            ServiceApiHolder.serviceApi.enableAnalytics(true)
        }

        // An already initialized scene manager takes the error path, so sounds and music are not
        // loaded and the scene manager is not started again.
        if (SceneManager.initialized.get()) {
            if (DebugFlag.isDebug) AppLogger.debug("game", "StartGame create show error")
            SceneManager.instance.clear()
            ServiceApiHolder.serviceApi.restart(LanguageManager.getString("dialog_error_main"), true)
        } else {
            SoundManager.loadSounds()
            SoundManager.loadMusic()
            SceneManager.init(this)
            SceneManager.instance.start()
        }
        if (DebugFlag.isDebug) AppLogger.debug("game", "StartGame create finished")
    }

    override fun dispose() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "StartGame dispose")
        // Settings are saved first, then scenes are cleared and resources freed. isDisposed is set
        // before the superclass dispose runs.
        GameSettings.saveSettings()
        SceneManager.instance.clear()
        ResourceManager.disposeResources()
        isDisposed = true
        super.dispose()
    }
}
