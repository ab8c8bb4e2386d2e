package app.ui

import com.badlogic.gdx.ApplicationListener as AppListener
import com.badlogic.gdx.Gdx as Logger
import com.badlogic.gdx.Screen as Scene

abstract class DelegatingScreen : AppListener {
    private var delegate: Scene? = null

    override fun pause() {
        delegate?.pause()
    }

    override fun resume() {
        delegate?.resume()
    }

    override fun resize(width: Int, height: Int) {
        delegate?.resize(width, height)
    }

    /**
     * Only the current delegate is disposed; earlier ones were hidden, not disposed.
     */
    override fun dispose() {
        delegate?.dispose()
    }

    fun setDelegate(nextScreen: Scene?) {
        // Old scene is hidden before switching; null leaves no active scene.
        delegate?.hide()
        delegate = nextScreen
        delegate?.run {
            show()
            // Sized immediately so it lays out before its first render.
            resize(Logger.graphics.getWidth(), Logger.graphics.getHeight())
        }
    }

    override fun render() {
        delegate?.render(Logger.graphics.getDeltaTime())
    }
}
