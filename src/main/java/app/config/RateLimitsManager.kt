/*
 * Keeps a rate-limit config parsed from JSON and answers whether rate-limit handling is allowed
 * for the current language and whether it should show now; parseConfig replaces the config,
 * falling back to defaults on failure.
 */
package app.config

import app.lang.DebugFlag
import app.lang.LanguageManager
import com.veldenix.connectmillion.api.config.RateLimitsConfig
import com.badlogic.gdx.utils.Json
import logging.AppLogger

class RateLimitsManager() {
    private var config = RateLimitsConfig()

    fun resetRateLimit() {
        config.rateLimited = false
    }

    fun isAllowed(): Boolean {
        if (!config.enabled) return false
        val lang = LanguageManager.langName
        // A null language always passes; otherwise it is blocked only when disabledRegions is
        // non-null and contains it, so a null list allows every language.
        return lang == null || config.disabledRegions?.contains(lang) != true
    }

    /**
     * True only when enabled, the language passes and rateLimited is set; resetRateLimit clears
     * that flag until the next parse.
     */
    fun canShow(): Boolean = isAllowed() && config.rateLimited

    fun parseConfig(json: String) {
        if (DebugFlag.isDebug) AppLogger.debug("game", "RateLimitsConfigManager convertJson = $json")
        config = try {
            Json().fromJson(RateLimitsConfig::class.java, json)!!
        } catch (e: Exception) {
            if (DebugFlag.isDebug) AppLogger.error("game", null, e)
            RateLimitsConfig()
        }
        if (DebugFlag.isDebug) AppLogger.debug("game", "RateLimitsConfigManager config = $config")
    }
}
