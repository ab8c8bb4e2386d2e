/*
 * Holds a process-wide debug switch; setDebug also sets the Gdx log level to info when on and none
 * when off.
 */
package app.lang

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx

object DebugFlag {
    val isDebug get() = debugEnabled
    @JvmStatic val instance get() = this

    fun setDebug(enabled: Boolean) {
        Gdx.app.setLogLevel(if (enabled) Application.LOG_INFO else Application.LOG_NONE)
        debugEnabled = enabled
    }

    private var debugEnabled = false
}
