package app.game

import app.resources.ResourceManager
import app.layout.ScreenLayout
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image

/**
 * Константы определения типов плиток
 *
 */
object TileType {
    /**
     * Negative codes stay apart from ordinary values and from the -1 empty marker.
     */
    val bomb: Int = -11 // бомба
    val doubleStars: Int = -22 // двойные звезды
    val chameleon: Int = -33 // хамелеон

    /**
     * Генерация иконки для плитки
     *
     * @param type int
     * @return Значение
     */
    fun createTileImage(type: Int): Image {
        val pair: Pair<TextureRegion, Float>

        // Any unknown type falls back to the bomb icon and grid cell size.
        when (type) {
            bomb -> pair = Pair(
                ResourceManager.bombIcon,
                ScreenLayout.getGridCellSize()
            )
            doubleStars -> pair = Pair(
                ResourceManager.starsDoubleIcon,
                ScreenLayout.getListCellSize()
            )
            chameleon -> pair = Pair(
                ResourceManager.chameleonIcon,
                ScreenLayout.getListCellSize()
            )
            else -> pair = Pair(
                ResourceManager.bombIcon,
                ScreenLayout.getGridCellSize()
            )
        }

        val image = Image(pair.first)
        image.setSize(pair.second, pair.second)
        // Both origin coordinates are half of getAdjustedHeight, and the image is centred on that
        // point. With height 100 and size 60, the origin is 50 and x is 20.
        image.setOriginX(ScreenLayout.getAdjustedHeight() / 2.0f)
        image.setOriginY(image.getOriginX())
        image.setX(image.getOriginX() - image.getWidth() / 2.0f)
        image.setY(image.getOriginY() - image.getHeight() / 2.0f)
        return image
    }
}
