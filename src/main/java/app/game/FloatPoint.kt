package app.game

/**
 * Точка с координатами типа float
 *
 */
class FloatPoint(val x: Float, val y: Float) : GridItem
