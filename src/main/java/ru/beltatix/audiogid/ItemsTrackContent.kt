/*
 * Draws the track row at a given index of items and marks it current when its num matches the
 * current track. The row's click handler is an OpenTrackAction for that track. The action carries
 * the shared controller, the track list, the Heard store and both states, so the click can reach
 * openTrack with all of them.
 */
package ru.beltatix.audiogid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.media3.session.MediaController

class ItemsTrackContent
    (
    private val items: List<Track>,
    private val current: Track?,
    private val controller: MediaController,
    private val tracks: List<Track>,
    private val heard: Heard,
    private val started: MutableState<Boolean>,
    private val heardNums: MutableState<Set<String>>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val t = items[index]
        TrackRow(
            t = t,
            isCurrent = current?.num == t.num,
            onClick = remember(controller, tracks, heard, t) {
                OpenTrackAction(
                    t,
                    controller,
                    tracks,
                    heard,
                    started,
                    heardNums
                )
            },
        )
    }
}
