/*
 * Builds a scene2d actor whose bounds are centred on a given point, and draws its texture region
 * with the actor's current position, origin, scale and rotation.
 */
package app.board

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align

/**
 * Графический объект, который центрирует спрайт на точке
 *
 */
class CenteredSprite(
    private var row: Int,
    private var col: Int,
    centerX: Float,
    centerY: Float,
    width: Float,
    height: Float,
    private val region: TextureRegion
) : Actor() {

    /**
     * Turns the centre into the lower-left corner. For example, centerX 100 with width 40 gives x
     * 80.
     */
    init {
        val x = centerX - (width / 2)
        val y = centerY - (height / 2)
        setBounds(x, y, width, height)
        setX(x)
        setY(y)
        // Putting the origin at the middle makes scaling and rotation pivot around the centre
        // point.
        setOrigin(Align.center)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        batch.draw(
            region,
            x, y,
            originX, originY,
            width, height,
            scaleX, scaleY,
            rotation
        )
    }
}
