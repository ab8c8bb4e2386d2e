/*
 * Checks enumEntries built from an array. Lookups go by ordinal, so in an array holding only
 * LARGE, ordinal 2 lies outside it and indexOf gives -1.
 */
package app.enums

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class EnumEntriesTest {
    private enum class Size { SMALL, MEDIUM, LARGE }

    @Test
    fun entriesAreLookedUpByOrdinal() {
        val entries = enumEntries(Size.values())
        assertEquals(Size.LARGE, entries[2])
        assertEquals(1, entries.indexOf(Size.MEDIUM))
        assertFalse(enumEntries(arrayOf(Size.SMALL)).contains(Size.MEDIUM))
        assertEquals(-1, enumEntries(arrayOf(Size.LARGE)).indexOf(Size.LARGE))
    }
}
