/*
 * Binds openTrack to one fixed track as a no-argument function, so it can serve directly as a
 * row's click handler. Each call passes the stored controller, list, Heard store and both states,
 * with t last.
 */
package ru.beltatix.audiogid

import androidx.compose.runtime.MutableState
import androidx.media3.session.MediaController

internal class OpenTrackAction
    (
    private val t: Track,
    private val controller: MediaController,
    private val tracks: List<Track>,
    private val heard: Heard,
    private val started: MutableState<Boolean>,
    private val heardNums: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() =
        openTrack(controller, tracks, heard, started, heardNums, t)
}
