/*
 * Exposes an enum's constant array as a read-only List, using each constant's ordinal as a direct
 * index so contains and indexOf run in constant time without scanning.
 */
package app.enums

import java.io.Serializable

@PublishedApi
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {

    override val size: Int get() = entries.size

    public override operator fun get(index: Int): T {
        checkElementIndex(index, entries.size)
        return entries[index]
    }

    /**
     * The identity check at the ordinal position yields false when the ordinal is out of range or
     * that slot holds another constant.
     */
    public override operator fun contains(element: T): Boolean = entries.getOrNull(element.ordinal) === element

    public override fun indexOf(element: T): Int = element.ordinal.takeIf { index -> entries.getOrNull(index) === element } ?: -1
    /**
     * Delegates to indexOf, which yields at most one position, the element's ordinal.
     */
    public override fun lastIndexOf(element: T): Int = indexOf(element)
}
