/*
 * Holds the links configuration parsed from JSON with libGDX Json; parseConfig replaces it as a
 * whole and falls back to a default LinksConfig on any parse failure, so links() never returns
 * null.
 */
package app.config

import app.lang.DebugFlag
import com.veldenix.connectmillion.api.config.LinksConfig
import com.badlogic.gdx.utils.Json
import logging.AppLogger

class LinksConfigManager() {
    private var config = LinksConfig()

    fun links() = config

    fun parseConfig(json: String) {
        if (DebugFlag.isDebug) AppLogger.debug("game", "parseJsonLinksConfig convertJson = $json")
        config = try {
            // The !! turns a null parse result into an exception, which the catch below maps to
            // the default config.
            Json().fromJson(LinksConfig::class.java, json)!!
        } catch (e: Exception) {
            if (DebugFlag.isDebug) AppLogger.error("game", null, e)
            LinksConfig()
        }
        if (DebugFlag.isDebug) AppLogger.debug("game", "parseJsonLinksConfig config = $config")
    }
}
