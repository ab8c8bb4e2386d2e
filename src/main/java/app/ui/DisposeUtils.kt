package app.ui

import app.lang.DebugFlag
import com.badlogic.gdx.utils.Disposable
import com.badlogic.gdx.utils.GdxRuntimeException
import core.Logger

/**
 * A null receiver does nothing; only these two exception types are swallowed, logged in debug
 * builds, others propagate.
 */
fun Disposable?.disposeQuietly() {
    try {
        this?.dispose()
    } catch (e: IllegalArgumentException) {
        if (DebugFlag.instance.isDebug()) {
            Logger.app.error("game", null, e)
        }
    } catch (e: GdxRuntimeException) {
        if (DebugFlag.instance.isDebug()) {
            Logger.app.error("game", null, e)
        }
    }
}
