/*
 * Bridges the platform's remote config. fetch asks RemoteConfigManager for values, and its
 * listener forwards the rate-limit and links JSON to ServiceBridge.
 */
package handler

import app.config2.RemoteConfigManager
import app.resources.ServiceBridge
import callbacks.RemoteConfigApi
import ads.RemoteConfigListener

class RemoteConfigController : RemoteConfigApi {

    private val remoteConfig = RemoteConfigManager()
    /**
     * Declared before init, so this null initializer runs first and does not overwrite the
     * registered listener; Kotlin runs initializers and init blocks in source order.
     */
    private var listener: RemoteConfigListener? = null

    /**
     * Registered at construction so callbacks from remoteConfig reach ServiceBridge from the start.
     */
    init {
        registerListener()
    }

    private fun registerListener() {
        listener = ServiceBridgeListener()
        remoteConfig.setListener(listener)
    }

    override fun fetch() {
        remoteConfig.fetchData()
    }

    /**
     * A nested class, not inner, so it holds no reference to the controller.
     */
    class ServiceBridgeListener  : RemoteConfigListener{
        override fun onShowRecommendedApp(isShown: Boolean) {}

        /**
         * Null payloads are ignored; non-null ones are forwarded to ServiceBridge unchanged.
         */
        override fun onRateLimitsConfig(strJson: String?) {
            strJson?.let {
                ServiceBridge.onResultRateLimitsConfig(it)
            }
        }

        override fun onLinks(strJson: String?) {
            strJson?.let {
                ServiceBridge.onLinksConfig(it)
            }
        }
    }
}
