package ru.beltatix.audiogid

class ItemsContentTypeLookup(
    private val contentType: (Track) -> Any?,
    private val items: List<Track>,
) : (Int) -> Any? {
    /**
     * A null content type from the lambda is passed through unchanged.
     */
    override fun invoke(it: Int): Any? {
        return contentType(items[it])
    }
}
