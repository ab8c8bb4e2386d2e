/*
 * On touch down, plays the click sound, pulses the share image, logs a share analytics event, then
 * asks the service API to share.
 */
package app.ixderia

import analytics.event.AnalyticsEvent
import analytics.event.ServiceApiHolder
import app.resources.SoundManager
import app.ui.UiFactory
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

internal class ShareClickListener(private val img: Image) : ClickListener() {

    override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
        SoundManager.playMenuClick()
        UiFactory.pulseActor(img)

        ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.PREFS_IC_SHARE)
        // The share call receives null, so this listener passes no content along.
        ServiceApiHolder.serviceApi.share(null)
        return true
    }
}
