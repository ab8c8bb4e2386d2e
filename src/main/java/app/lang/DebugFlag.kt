package app.lang

import core.Logger

/**
 * Starts false, so every isDebug-guarded log is skipped until setDebug(true).
 */
object DebugFlag {
    val isDebug get() = debugEnabled

    fun setDebug(enabled: Boolean) {
        Logger.app.setLogLevel(if (enabled) 2 else 0)
        debugEnabled = enabled
    }

    private var debugEnabled = false
}
