/*
 * Immutable playback snapshot; index -1 means nothing is queued.
 */
package ru.beltatix.audiogid

data class PlayerState(
    val index: Int = -1,
    val isPlaying: Boolean = false,
    val position: Long = 0,
    val duration: Long = 0,
)
