/*
 * Base for the game's libGDX screens. It builds a Stage whose viewport depends on screen width and
 * aspect ratio, and sends input first to that stage, then to a listener that turns BACK or ESCAPE
 * into a click sound and onBackPressed. Screen lifecycle calls go to open hooks that subclasses
 * override. Each frame clears the background, then acts and draws the stage, and disposal runs the
 * subclass hook before freeing the stage at most once.
 */
package app.ixderia

import analytics.event.ServiceApiHolder
import app.layout.ScreenLayout
import app.resources.ResourceManager
import app.resources.SceneManager.SceneType
import app.resources.SoundManager
import app.lang.DebugFlag
import app.ui.DisposeUtils
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.viewport.FitViewport
import com.badlogic.gdx.utils.viewport.StretchViewport

abstract class BaseScene(
    private val sceneType: SceneType,
) : Screen {
    /**
     * Read once when the scene is built, while render reads ResourceManager.style again on every
     * frame.
     */
    protected val theme = ResourceManager.style
    val stage: Stage
    /**
     * Set after the stage is freed, so a second dispose call skips the stage but still runs
     * onDispose.
     */
    private var disposed = false

    init {
        // The width check runs first. Screens 320 px wide or narrower, standard ratios and unmatched
        // ratios all get a FitViewport, which keeps the aspect ratio. Only the wide ratios
        // stretch to fill the screen.
        stage =
            if (Gdx.graphics.width <=
                320
            ) {
                Stage(
                    FitViewport(ScreenLayout.worldWidth, ScreenLayout.worldHeight),
                )
            } else if (ScreenLayout.isStandardRatio()) {
                Stage(
                    FitViewport(ScreenLayout.worldWidth, ScreenLayout.worldHeight),
                )
            } else if (ScreenLayout.isWideRatio()) {
                Stage(
                    StretchViewport(
                        ScreenLayout.worldWidth,
                        ScreenLayout.worldHeight,
                    ),
                )
            } else {
                Stage(
                    FitViewport(ScreenLayout.worldWidth, ScreenLayout.worldHeight),
                )
            }

        // Must follow the stage assignment, because the multiplexer takes the stage.
        setupInput()
    }

    private fun setupInput() {
        val backListener =
            object : InputAdapter() {
                override fun keyUp(keycode: Int): Boolean {
                    // Returning true consumes the key, and because the stage comes first in the
                    // multiplexer, a key the stage consumes never reaches this check.
                    if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                        SoundManager.playMenuClick()
                        onBackPressed()
                        return true
                    }
                    return false
                }
            }
        // Keeps the system from acting on the Android back key, so the key is delivered to the
        // listener.
        Gdx.input.isCatchBackKey = true
        // Replaces the global input processor at construction, so the most recently built scene
        // receives input even before it is shown.
        Gdx.input.inputProcessor = InputMultiplexer(stage, backListener)
    }

    override fun resize(
        width: Int,
        height: Int,
    ) {
        stage.viewport.update(width, height, true)
    }

    protected abstract fun onBackPressed()

    // The screens build and free their actors in these hooks; the Screen calls run them.
    protected open fun onShow() {}
    protected open fun onHide() {}
    protected open fun onPause() {}
    protected open fun onResume() {}
    protected open fun onDispose() {}

    override fun show() = onShow()

    override fun hide() = onHide()

    override fun pause() = onPause()

    override fun resume() = onResume()

    override fun dispose() {
        if (DebugFlag.isDebug) {
            Gdx.app.log("game", "BaseScene dispose START isDisposed = $disposed")
        }

        // Runs before the stage is freed, so subclasses can still reach its actors.
        onDispose()
        if (!disposed) {
            DisposeUtils.disposeQuietly(stage)
            disposed = true
        }

        if (DebugFlag.isDebug) {
            Gdx.app.log("game", "BaseScene dispose FINISHED")
        }
    }

    override fun render(delta: Float) {
        // The consent scene clears to white and every other scene uses the style's background
        // colour, with alpha forced to 1 in both cases.
        if (sceneType == SceneType.CONSENT) {
            val color = Color.WHITE
            Gdx.gl.apply {
                glClearColor(color.r, color.g, color.b, 1f)
                glClear(GL20.GL_COLOR_BUFFER_BIT)
            }
        } else {
            val color = ResourceManager.style.bgrRgba
            Gdx.gl.apply {
                glClearColor(color.r, color.g, color.b, 1f)
                glClear(GL20.GL_COLOR_BUFFER_BIT)
            }
        }

        stage.act(Gdx.graphics.deltaTime)
        stage.draw()
    }
}
