/*
 * Shaping runs before reordering, so letters are joined in reading order. Lines are handled apart,
 * so no text moves across a line break.
 */
package text

import com.ibm.icu.text.ArabicShaping
import com.ibm.icu.text.Bidi

/**
 * Turns right-to-left text from reading order into drawing order, line by line, for fonts that
 * draw left to right: Arabic letters take their joined forms, then each line is reordered.
 */
class BidiProcessor {
    private val shaping = ArabicShaping(ArabicShaping.LETTERS_SHAPE or ArabicShaping.TEXT_DIRECTION_LOGICAL)

    /**
     * Mirroring swaps paired characters such as parentheses for right-to-left display, and bidi
     * control marks are removed from the output.
     */
    private val mirrorAndDropControls = Bidi.DO_MIRRORING.toInt() or Bidi.REMOVE_BIDI_CONTROLS.toInt()

    fun process(text: String): String = text.split('\n').joinToString("\n") {
        Bidi(shaping.shape(it), Bidi.DIRECTION_RIGHT_TO_LEFT).writeReordered(mirrorAndDropControls)
    }
}
