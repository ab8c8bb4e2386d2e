/*
 * Result callback that the rate listener gives to the rate dialog; it ignores the value passed in,
 * logs a declined event and has the screen lay out its rate icon again.
 */
package app.ixderia

import analytics.event.AnalyticsEvent
import analytics.event.ServiceApiHolder
import com.veldenix.shared.sam.CallbackResult

internal class RateDeclinedCallback(private val screen: MainMenuScreen) : CallbackResult<Void?> {
    override fun onResult(result: Void?) {
        ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.RATE_APP_DECLINED_IN_MENU)
        screen.layoutRateIcon()
    }
}
