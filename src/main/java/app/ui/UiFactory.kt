/*
 * Builds small scene2d UI pieces: solid-color and rounded-rectangle pixmaps, a partial copy of a
 * text button style, and a click pulse that plays a menu sound and briefly shrinks an actor. The
 * two functions at the top of the object expose its member extensions as ordinary calls.
 */
package app.ui

import com.badlogic.gdx.scenes.scene2d.actions.Actions
import app.resources.SoundManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Pixmap.Blending
import com.badlogic.gdx.graphics.Pixmap.Format
import com.badlogic.gdx.graphics.Pixmap.Filter

object UiFactory {
@JvmName("pulse") fun pulseActor(actor: Actor) = actor.pulseActor()
fun squareStyle(style: TextButtonStyle) = style.copyTextButtonStyle()

fun TextButtonStyle.copyTextButtonStyle(): TextButtonStyle {
    // Only up, font and fontColor are carried over; down, over, checked and every other style
    // field keep their defaults in the copy.
    val copy = TextButtonStyle()
    copy.up = this.up
    copy.font = this.font
    copy.fontColor = this.fontColor
    return copy
}

fun createColorDrawable(
    width: Float,
    height: Float,
    color: Color,
    colorFormat: Format = Format.RGBA8888,
    filter: Filter = Filter.NearestNeighbour
): TextureRegionDrawable {
    // Float sizes are truncated, so 10.9 becomes 10.
    val buffer = Pixmap(width.toInt(), height.toInt(), colorFormat)
    buffer.setColor(color)
    buffer.setFilter(filter)
    // With blending off, the color and its alpha overwrite pixels directly instead of being
    // blended over the initial contents.
    buffer.setBlending(Blending.None)
    buffer.fill()
    buffer.drawRectangle(0, 0, buffer.getWidth(), buffer.getHeight())
    val texture = Texture(buffer, colorFormat, false)
    val overlay = TextureRegionDrawable(TextureRegion(texture))

    // The Texture keeps its own copy of the pixel data, so the pixmap can be freed; the texture
    // lives on inside the returned drawable and is not disposed here.
    buffer.dispose()
    return overlay
}

/* Creates and returns a buffer filled with a rounded rect shape of the given color.
    The caller is responsible for disposing the returned buffer.
 */
fun createRoundedPixmap(width: Int, height: Int, radius: Int, color: Color): Pixmap {
    val buffer = Pixmap(width, height, Format.RGBA8888)
    buffer.setColor(color)
    // Two overlapping rectangles cover everything except the corner squares, and four circles
    // centered radius in from each corner round those off; for 100x40 with radius 10 the
    // rectangles are 100x20 and 80x40.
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
    this.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.05f),
        Actions.scaleTo(1f, 1f, 0.05f)))
}
}
