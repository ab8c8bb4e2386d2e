/*
 * On touch down, plays the click sound, pulses the image and loads the consent scene through the
 * shared scene manager.
 */
package app.ixderia

import app.resources.SceneManager
import app.resources.SoundManager
import app.ui.UiFactory
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

internal class ConsentClickListener(private val img: Image) : ClickListener() {

    override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
        SoundManager.playMenuClick()
        UiFactory.pulseActor(img)

        SceneManager.instance.loadScene(SceneManager.SceneType.CONSENT)
        // Clearing the dialog type after the load means the menu button's next press opens
        // settings rather than closing them.
        SceneManager.instance.dialogType = SceneManager.DialogType.NONE
        return true
    }
}
