/*
 * Turns a list index into the key that the given function returns for the track at that index.
 */
package ru.beltatix.audiogid

class ItemsKeyLookup(
    private val key: (Track) -> Any,
    private val items: List<Track>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])

    }
}
