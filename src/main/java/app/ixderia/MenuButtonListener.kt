/*
 * Toggles settings from the menu button: on touch down it plays the click sound, pulses the button
 * and asks the screen to open or close settings.
 */
package app.ixderia

import app.resources.SceneManager
import app.resources.SoundManager
import app.ui.UiFactory
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

internal class MenuButtonListener(private val settingsButton: ImageButton, private val screen: MainMenuScreen) : ClickListener() {
    override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
        SoundManager.playMenuClick()
        UiFactory.pulseActor(settingsButton)
        // Any dialog type other than SETTINGS, such as NONE, leads to opening.
        if (SceneManager.instance.dialogType == SceneManager.DialogType.SETTINGS) {
            screen.closeSettings()
        } else {
            screen.openSettings()
        }
        return true
    }
}
