package app.ui

import com.badlogic.gdx.scenes.scene2d.actions.Actions
import app.resources.SoundManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.graphics.g2d.TextureRegion as Drawable
import com.badlogic.gdx.graphics.Texture as FrameBufferTexture
import com.badlogic.gdx.graphics.Pixmap as OffscreenBuffer
import com.badlogic.gdx.graphics.Pixmap.Blending as BlendMode
import com.badlogic.gdx.graphics.Pixmap.Format as PixelFormat
import com.badlogic.gdx.graphics.Pixmap.Filter as TextureFilter

object UiFactory {
/** The forms callers use: UiFactory.pulseActor(actor), UiFactory.squareStyle(style). */
@JvmName("pulse") fun pulseActor(actor: Actor) = actor.pulseActor()
fun squareStyle(style: TextButtonStyle) = style.copyTextButtonStyle()

/**
 * Only up, font and fontColor are copied, as shared references; other fields stay default.
 */
fun TextButtonStyle.copyTextButtonStyle(): TextButtonStyle {
    val copy = TextButtonStyle()
    copy.up = this.up
    copy.font = this.font
    copy.fontColor = this.fontColor
    return copy
}

fun createSnapshot(
    width: Float,
    height: Float,
    color: Color,
    colorFormat: PixelFormat = PixelFormat.RGBA8888,
    filter: TextureFilter = TextureFilter.NearestNeighbour
): TextureRegionDrawable {
    // Sizes are truncated, e.g. 10.9 becomes 10.
    val buffer = OffscreenBuffer(width.toInt(), height.toInt(), colorFormat)
    buffer.setColor(color)
    buffer.setFilter(filter)
    // Without blending, the fill replaces pixels including alpha rather than mixing.
    buffer.setBlending(BlendMode.None)
    buffer.fill()
    buffer.drawRectangle(0, 0, buffer.getWidth(), buffer.getHeight())
    val texture = FrameBufferTexture(buffer, colorFormat, false)
    val overlay = TextureRegionDrawable(Drawable(texture))

    // Disposed after the texture is built from it; callers never receive the buffer.
    buffer.dispose()
    return overlay
}

/* Creates and returns a buffer filled with a rounded rect shape of the given color.
    The caller is responsible for disposing the returned buffer.
 */
fun createRoundedFrameBuffer(width: Int, height: Int, radius: Int, color: Color): OffscreenBuffer {
    // Two rectangles make a cross and four circles round the corners; width 100, height 40, radius
    // 10 gives circles at (10,10), (10,30), (90,10), (90,30). A radius over half a side gives
    // negative rectangle sizes.
    val buffer = OffscreenBuffer(width, height, PixelFormat.RGBA8888)
    buffer.setColor(color)
    buffer.fillRectangle(0, radius, buffer.getWidth(), buffer.getHeight() - 2 * radius)
    buffer.fillRectangle(radius, 0, buffer.getWidth() - 2 * radius, buffer.getHeight())
    buffer.fillCircle(radius, radius, radius)
    buffer.fillCircle(radius, buffer.getHeight() - radius, radius)
    buffer.fillCircle(buffer.getWidth() - radius, radius, radius)
    buffer.fillCircle(buffer.getWidth() - radius, buffer.getHeight() - radius, radius)

    return buffer
}

fun Actor.pulseActor() {
    SoundManager.playMenuClick()
    // Shrinks to 90% then back, 0.05s each; existing actions keep running.
    this.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.05f),
        Actions.scaleTo(1f, 1f, 0.05f)))
}
}
