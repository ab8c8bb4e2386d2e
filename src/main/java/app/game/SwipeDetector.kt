/*
 * Turns a swipe's start and end points into a direction; the object forwards to the top-level
 * function.
 */
package app.game

fun detectDirection(startX: Float, startY: Float, endX: Float, endY: Float): Direction? {
    val angle: Int = Math.toDegrees(
        Math.atan2(
            Math.abs((endY - startY).toDouble()),
            Math.abs((endX - startX).toDouble())
        )
    ).toInt()
    // Angles up to 45 degrees count as horizontal, so dx 10 and dy 5 give 26 degrees and RIGHT.
    // Steeper swipes count as vertical, giving UP when endY grows.
    return if (angle <= 45) if (endX < startX) Direction.LEFT else Direction.RIGHT else if (angle > 45) if (endY > startY) Direction.UP else Direction.DOWN else null
}

object SwipeDetector {
    fun detectDirection(startX: Float, startY: Float, endX: Float, endY: Float): Direction? =
        app.game.detectDirection(startX, startY, endX, endY)
}
