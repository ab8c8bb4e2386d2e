/*
 * On touch down, plays the menu click sound, pulses the close image, then hands exit handling to
 * the main menu screen.
 */
package app.ixderia

import app.resources.SoundManager
import app.ui.UiFactory
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

internal class CloseClickListener(private val img: Image, private val screen: MainMenuScreen) : ClickListener() {
    override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
        SoundManager.playMenuClick()
        UiFactory.pulseActor(img)
        screen.onExit()
        // Returning true marks the touch as handled by this listener.
        return true
    }
}
