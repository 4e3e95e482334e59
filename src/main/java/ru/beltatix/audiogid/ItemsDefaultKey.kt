package ru.beltatix.audiogid

/**
 * Gives null for every item, so no explicit key is supplied to the lazy list.
 */
object ItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
