/*
 * Routes log, debug and error calls to Gdx.app when it exists, and to standard out or standard
 * error otherwise, such as before libGDX has started. The one-argument overloads use the tag
 * "game".
 */
package logging

import com.badlogic.gdx.Gdx

/**
 * The project's one logger. It writes through libGDX's application log once one runs, else to
 * the console.
 */
object AppLogger {
    private const val TAG = "game"

    @JvmStatic
    fun log(tag: String, message: String) {
        val app = Gdx.app
        if (app != null) app.log(tag, message) else println("[$tag] $message")
    }

    @JvmStatic
    fun log(message: String) = log(TAG, message)

    @JvmStatic
    fun debug(tag: String, message: String) {
        val app = Gdx.app
        if (app != null) app.debug(tag, message) else println("[$tag] $message")
    }

    @JvmStatic
    fun debug(message: String) = debug(TAG, message)

    @JvmStatic
    fun error(tag: String, message: String?, throwable: Throwable?) {
        val app = Gdx.app
        // A null message becomes an empty string; on the console path the throwable is appended
        // after a space.
        if (app != null) app.error(tag, message ?: "", throwable)
        else System.err.println("[$tag] ${message ?: ""}${throwable?.let { " $it" } ?: ""}")
    }

    @JvmStatic
    fun error(message: String) = error(TAG, message, null)

    /**
     * An exception without a message is logged with an empty message, plus the throwable.
     */
    @JvmStatic
    fun logException(e: Throwable) = error(TAG, e.message, e)

    /** Runs the task on the application's render thread. */
    fun post(task: Runnable) = Gdx.app.postRunnable(task)

    /** The error dialog's retry: the platform restarts the game, showing no further error. */
    @JvmStatic
    fun handleError() = analytics.event.ServiceApiHolder.serviceApi.restart("", false)
}
