/*
 * Disposes resources that may be null, swallowing IllegalArgumentException and
 * GdxRuntimeException, which are logged only in debug mode; any other exception propagates.
 */
package app.ui

import app.lang.DebugFlag
import com.badlogic.gdx.utils.Disposable
import com.badlogic.gdx.utils.GdxRuntimeException
import com.badlogic.gdx.Gdx

/** Callers reach the extension below as DisposeUtils.disposeQuietly(x). */
object DisposeUtils {
    fun disposeQuietly(disposable: Disposable?) = disposable.disposeQuietly()
}

fun Disposable?.disposeQuietly() {
    try {
        this?.dispose()
    } catch (e: IllegalArgumentException) {
        // Outside debug mode the failure is dropped without any log.
        if (DebugFlag.instance.isDebug) {
            Gdx.app.error("game", null, e)
        }
    } catch (e: GdxRuntimeException) {
        if (DebugFlag.instance.isDebug) {
            Gdx.app.error("game", null, e)
        }
    }
}
