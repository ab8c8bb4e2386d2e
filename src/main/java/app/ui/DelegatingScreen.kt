/*
 * Forwards libGDX application lifecycle callbacks to a single current Screen and does nothing
 * while none is set.
 */
package app.ui

import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen

abstract class DelegatingScreen : ApplicationListener {
    private var delegate: Screen? = null

    override fun pause() {
        delegate?.pause()
    }

    override fun resume() {
        delegate?.resume()
    }

    override fun resize(width: Int, height: Int) {
        delegate?.resize(width, height)
    }

    override fun dispose() {
        delegate?.dispose()
    }

    fun setDelegate(nextScreen: Screen?) {
        // The outgoing screen is hidden but not disposed, so the caller still owns it.
        delegate?.hide()
        delegate = nextScreen
        delegate?.run {
            show()
            // A newly shown screen gets the current window size at once; otherwise it would see no
            // resize until the window changes.
            resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight())
        }
    }

    override fun render() {
        delegate?.render(Gdx.graphics.getDeltaTime())
    }
}
