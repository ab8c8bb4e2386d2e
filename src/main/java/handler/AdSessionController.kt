package handler

import app.config2.RemoteConfigManager
import app.resources.ServiceBridge
import callbacks.AdController
import ads.AdEventListener

class AdSessionController : AdController {

    private val eventHub = RemoteConfigManager()
    private var listener: AdEventListener? = null

    /**
     * Registered at construction so callbacks from eventHub reach ServiceBridge from the start.
     */
    init {
        registerListener()
    }

    private fun registerListener() {
        listener = AdCallbackListener()
        eventHub.setListener(listener)
    }

    override fun fetch() {
        eventHub.fetchData()
    }

    class AdCallbackListener  : AdEventListener{
        override fun onShowRecommendedApp(visible: Boolean) {}

        /**
         * Null payloads are ignored; non-null ones are forwarded to ServiceBridge unchanged.
         */
        override fun onRateLimitsConfig(adSize: String?) {
            adSize?.let {
                ServiceBridge.onResultRateLimitsConfig(it)
            }
        }

        override fun onLinks(errorMessage: String?) {
            errorMessage?.let {
                ServiceBridge.onLinksConfig(it)
            }
        }
    }
}
