package app.enums

/**
 * Returns a new [EnumEntries] list backed by the given [entries].
 */
@Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER")
public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
