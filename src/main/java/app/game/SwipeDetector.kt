package app.game

fun detectDirection(x1: Float, y1: Float, x2: Float, y2: Float): Direction? {
    // Absolute deltas keep the angle between 0 and 90 degrees from horizontal.
    val angle: Int = Math.toDegrees(
        Math.atan2(
            Math.abs((y2 - y1).toDouble()),
            Math.abs((x2 - x1).toDouble())
        )
    ).toInt()
    // Exactly 45 degrees counts as horizontal. UP means y grew.
    return if (angle <= 45) if (x2 < x1) Direction.LEFT else Direction.RIGHT else if (angle > 45) if (y2 > y1) Direction.UP else Direction.DOWN else null
}

object SwipeDetector {
    fun detectDirection(x1: Float, y1: Float, x2: Float, y2: Float): Direction? =
        app.game.detectDirection(x1, y1, x2, y2)
}
