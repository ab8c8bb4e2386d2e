/*
 * Handles the rate icon: on touch down it plays the click sound, pulses the icon, logs an
 * analytics event and shows a rate dialog on the icon's stage.
 */
package app.ixderia

import analytics.event.AnalyticsEvent
import analytics.event.ServiceApiHolder
import app.dialog.RateDialog
import app.resources.SoundManager
import app.ui.UiFactory
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

internal class RateClickListener(private val img: Image, private val screen: MainMenuScreen)
    : ClickListener() {

    override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {

        SoundManager.playMenuClick()
        UiFactory.pulseActor(img)

        ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.PREFS_IC_RATE)

        // The icon must be on a stage when touched; a null stage throws here.
        val stage = img.stage!!
        RateDialog().showRateDialog(stage, RateDeclinedCallback(screen))
        return true
    }
}
