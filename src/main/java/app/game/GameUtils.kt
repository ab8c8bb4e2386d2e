/*
 * Helpers for a minutes:seconds label and a random pick from an int range.
 */
package app.game

import java.util.Locale
import java.util.Random

fun formatTime(seconds: Int): String {
    val minutes: Int = seconds / 60
    val restSeconds: Int = seconds % 60
    // 125 seconds gives "2:05".
    return String.format(Locale.ENGLISH, "%d:%02d", minutes, restSeconds)
}

fun IntRange.randomInRange(): Int {
    // Both ends are included: for 3..5 this is nextInt(3) + 3.
    return Random().nextInt(this.endInclusive + 1 - this.start) + this.start
}
