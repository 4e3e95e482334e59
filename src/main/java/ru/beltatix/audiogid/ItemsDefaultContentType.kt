package ru.beltatix.audiogid

/**
 * Gives null for every item: the lazy list's default content type.
 */
object ItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
