package app.game

/**
 * Anything kept in a row-major board list (tiles, swipe points, squares), read with tileAt.
 */
interface GridItem
