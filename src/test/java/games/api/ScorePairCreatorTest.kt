/*
 * Writes a ScorePair with a nested ScoreValue and a null second value into a Parcel, rewinds it
 * and reads it back through CREATOR. It then checks every field, the null one included. The parcel
 * is recycled before the assertions, because only the rebuilt object is used after that.
 */
package games.api

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScorePairCreatorTest {
    @Test
    fun pairAndNestedValuesReadBackFromTheParcel() {
        val parcel = Parcel.obtain()
        ScorePair(1500L, 15L, ScoreValue(2, 86400000L, 1500L), null).writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data, so it is moved back to the start
        // before reading.
        parcel.setDataPosition(0)
        val pair = ScorePair.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(1500L, pair.rawScore)
        assertEquals(15L, pair.displayScore)
        assertEquals(2, pair.rawScoreValue.version)
        assertEquals(86400000L, pair.rawScoreValue.timeSpan)
        assertEquals(1500L, pair.rawScoreValue.score)
        assertNull(pair.displayScoreValue)
    }
}
