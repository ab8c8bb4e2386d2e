/*
 * Receives results from the platform side: remote JSON for link and rate-limit settings, and the
 * outcome of the in-app rating prompt. The rating result is moved onto the libGDX render thread
 * with postRunnable before it touches scenes or settings.
 */
package app.resources

import app.config.LinksConfigManager
import app.config.RateLimitsManager
import app.dialog.RateDialog
import app.lang.DebugFlag
import app.lang.GameSettings
import com.badlogic.gdx.Gdx

object ServiceBridge {
@JvmStatic
val rateLimitsConfig = RateLimitsManager()
val linksConfig = LinksConfigManager()

fun onLinksConfig(json: String) {
    if (DebugFlag.instance.isDebug)
        Gdx.app.log("game", "onLinksConfig json=$json")

    linksConfig.parseConfig(json)
}

fun onResultInAppRateDialog(isSuccess: Boolean) {
    if (DebugFlag.instance.isDebug)
        Gdx.app.log("game", "ServiceManager onResultInAppRateDialog isSuccess = $isSuccess")

    Gdx.app.postRunnable { handleRateDialogResult(isSuccess) }
}

private fun handleRateDialogResult(isSuccess: Boolean) {
    if (DebugFlag.instance.isDebug)
        Gdx.app.log("game", "ServiceManager onResultInAppRateDialog postRunnable getCurrSceneType = ${SceneManager.instance.sceneType}")

    // A success turns off further rate prompts, whatever the scene. In PRE_GAME a success moves on
    // to GAME, while a failure shows RateDialog, whose decline callback counts the decline and
    // then loads GAME. In GAME only a failure acts, showing RateDialog with an in-game decline
    // counter.
    if (isSuccess) {
        GameSettings.showRateMeDialog = false
    }
    if (SceneManager.instance.sceneType === SceneManager.SceneType.PRE_GAME) {
        if (isSuccess) {
            SceneManager.instance.loadScene(SceneManager.SceneType.GAME)
        } else {
            RateDialog().showRateDialog(SceneManager.instance.stage, ::onMenuRateDeclined)
        }
    } else if (SceneManager.instance.sceneType === SceneManager.SceneType.GAME) {
        if (!isSuccess)
            RateDialog().showRateDialog(SceneManager.instance.stage, ::onGameRateDeclined)
    }
}

/**
 * The Void parameter only fits RateDialog's callback type and is not used.
 */
private fun onMenuRateDeclined(v: Void?) {
    GameSettings.countDeclinedRateMenu += 1
    SceneManager.instance.loadScene(SceneManager.SceneType.GAME)
}

private fun onGameRateDeclined(v: Void?) {
    GameSettings.countDeclinedRateInGame += 1
}

fun onResultRateLimitsConfig(json: String) {
    if (DebugFlag.instance.isDebug)
        Gdx.app.log("game", "onResultRateLimitsConfig json=$json")

    rateLimitsConfig.parseConfig(json)
}
}
