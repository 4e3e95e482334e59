/*
 * Turns a list index into the content type of the track at that index; an index outside items
 * throws.
 */
package ru.beltatix.audiogid

class ItemsContentTypeLookup(
    private val contentType: (Track) -> Any?,
    private val items: List<Track>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
