package app.lang

import com.badlogic.gdx.Gdx as Logger

/**
 * Starts false, so every isDebug-guarded log is skipped until setDebug(true).
 */
object DebugFlag {
    val isDebug get() = debugEnabled
    val debug get() = debugEnabled
    @JvmStatic val instance get() = this
    @JvmName("isDebugCall") fun isDebug() = debugEnabled

    fun setDebug(enabled: Boolean) {
        Logger.app.setLogLevel(if (enabled) 2 else 0)
        debugEnabled = enabled
    }

    var debugEnabled = false
        private set
}
