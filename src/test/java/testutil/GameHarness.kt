/*
 * Initialising the object starts the GL thread, and onGlThread waits for Gdx.app before posting
 * work, so a test's first call may block until the window is up. Every call the game makes to its
 * platform service passes through a proxy, which appends it to calls and then forwards it to a
 * LoggingServiceApi.
 */
package testutil

import analytics.event.ServiceApi
import app.game2.GameStarter
import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import desktop.ASSET_KEY
import desktop.LoggingRemoteConfigApi
import desktop.LoggingServiceApi
import desktop.windowConfig
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/**
 * Starts the real GameStarter once per JVM in an LWJGL3 window (under Xvfb where there is no
 * display), with fresh preferences and the desktop's platform service, each call recorded, and runs
 * test blocks on the GL thread.
 */
object GameHarness {
    /** Each platform call as "name [arguments]", in order. */
    val calls: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val desktop = LoggingServiceApi()
    /**
     * args is null for a method without parameters, hence the empty fallbacks. The call is listed
     * before it is forwarded, so it appears even if the forwarded method throws.
     */
    val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ServiceApi::class.java)) { _, method, args ->
        calls.add("${method.name} ${args?.toList() ?: emptyList<Any>()}")
        method.invoke(desktop, *(args ?: emptyArray()))
    } as ServiceApi
    val game = GameStarter(service, ASSET_KEY, LoggingRemoteConfigApi())
    private val failure = AtomicReference<Throwable>()

    init {
        // The thread sees only these locals: touching the object before its initialisation ends
        // would wait for it.
        val (listener, failed) = game to failure
        val prefsDir = kotlin.io.path.createTempDirectory("prefs").toString()
        thread(isDaemon = true, name = "gl") {
            try {
                // This constructor runs the game loop and returns only when the application ends,
                // hence its own thread; as a daemon, that thread does not keep the JVM alive.
                Lwjgl3Application(listener, windowConfig().apply {
                    setPreferencesConfig(prefsDir, Files.FileType.Absolute)
                    disableAudio(true)
                })
            } catch (e: Throwable) {
                failed.set(e)
            }
        }
    }

    /** Runs block on the GL thread once the game has been created, and returns its result. */
    fun <T> onGlThread(block: () -> T): T {
        // Polls every 20 ms and rethrows a startup failure from the GL thread; without that check,
        // a thread that died before setting Gdx.app would leave this loop spinning.
        while (Gdx.app == null) {
            failure.get()?.let { throw it }
            Thread.sleep(20)
        }
        val result = CompletableFuture<T>()
        Gdx.app.postRunnable {
            try {
                result.complete(block())
            } catch (e: Throwable) {
                result.completeExceptionally(e)
            }
        }
        // A timeout throws TimeoutException, and an exception from block reaches the caller
        // wrapped in an ExecutionException.
        return result.get(60, TimeUnit.SECONDS)
    }
}
