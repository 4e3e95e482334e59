/*
 * Makes the same openTrack call as OpenTrackAction, but takes the track as the argument. One
 * instance can therefore open whichever track the caller chooses. The controller, list, store and
 * states stay fixed for the instance's lifetime.
 */
package ru.beltatix.audiogid

import androidx.compose.runtime.MutableState
import androidx.media3.session.MediaController

internal class OpenTrackRef
    (
    private val controller: MediaController,
    private val tracks: List<Track>,
    private val heard: Heard,
    private val started: MutableState<Boolean>,
    private val heardNums: MutableState<Set<String>>,
) : (Track) -> Unit {
    override fun invoke(t: Track) =
        openTrack(controller, tracks, heard, started, heardNums, t)
}
