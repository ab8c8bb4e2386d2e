/*
 * Draws a half-star texture region at the actor's bounds, scale and rotation, and can mirror it
 * horizontally. init must be called before the first draw.
 */
package app.board

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import app.resources.ResourceManager
import app.layout.ScreenLayout

/**
 * Графический объект для отрисовки отражаемой области текстуры
 */
class TileRegionActor : Actor() {

    /**
     * This is assigned only in init, so drawing before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var region: TextureRegion

    override fun draw(batch: Batch?, parentAlpha: Float) {
        batch?.draw(
            region, x, y,
            originX, originY, width, height,
            scaleX, scaleY, rotation
        )
    }

    fun init(flipX: Boolean) {
        setWidth(ScreenLayout.RATE_STAR_SIZE / 2f)
        setHeight(ScreenLayout.RATE_STAR_SIZE.toFloat())
        region = ResourceManager.halfStarRegion
        // flip toggles the region object's own flag, so calling flip(true) twice restores it.
        region.flip(flipX, false)
    }
}
