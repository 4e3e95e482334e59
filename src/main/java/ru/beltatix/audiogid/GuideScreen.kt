/*
 * Draws the guide as one scrolling list (header, steps, the stops, the works, then the works again
 * as tappable titles) with a player panel held below the list. openTrack does the opening: it
 * seeks the shared MediaController to the track's place in the full tracks list, plays it, records
 * its num in Heard and updates the two state holders. The rows and the titles are handed that same
 * controller, tracks, Heard and state. heardNums mirrors Heard so that heard titles get their
 * frame, and started keeps the panel hidden until a track is opened during this composition.
 */
package ru.beltatix.audiogid

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import androidx.media3.session.MediaController

/** Экран гида: остановки, работы, список по названиям и панель плеера. */
@Composable
fun GuideScreen(tracks: List<Track>, heard: Heard, controller: MediaController?) {
    val player = rememberPlayerState(controller)
    // Held with remember, not saved, so after the activity is recreated the panel stays hidden
    // until a track is opened again, even if the player is still playing.
    val started = remember { mutableStateOf(false) }
    // Read from Heard once when the screen first composes and after each openTrack, so marks made
    // before a restart come back from Heard's own storage.
    val heardNums = remember { mutableStateOf(heard.all()) }
    // getOrNull gives null when the player's index is outside the list, for example -1 with no
    // item or any index with an empty tracks list, and the panel then does not show.
    val current = tracks.getOrNull(player.index)
    // Polling recomposes this screen every 500 ms while playing, so the split is kept.
    val (works, stops) = remember(tracks) { tracks.partition { it.isWork } }

    // Rows and titles open tracks through the controller, so they appear once it has connected.
    fun LazyListScope.trackRows(list: List<Track>) {
        // The section titles above and below are added anyway, so without a controller they show
        // with nothing under them.
        if (controller == null) return
        val content = ItemsTrackContent(list, current, controller, tracks, heard, started, heardNums)
        // The key lambda reads each track's num, and ItemsDefaultContentType gives every row the
        // same null content type.
        items(
            list.size,
            key = ItemsKeyLookup({ it.num }, list),
            contentType = ItemsContentTypeLookup(ItemsDefaultContentType, list),
        ) { with(content) { Content(it) } }
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.safeDrawingPadding()) {
            // The list takes all height the panel leaves, so the panel sits at the bottom of the
            // screen and the list scrolls above it.
            LazyColumn(Modifier.weight(1f)) {
                item(content = ComposableSingletonsGuideScreenKt.header)
                item(content = ComposableSingletonsGuideScreenKt.steps)
                item(content = ComposableSingletonsGuideScreenKt.startHereTitle)
                trackRows(stops)
                item(content = ComposableSingletonsGuideScreenKt.worksTitle)
                trackRows(works)
                item(content = ComposableSingletonsGuideScreenKt.heardHint)
                item(content = ComposableSingletonsGuideScreenKt.byNameTitle)
                if (controller != null) item {
                    // Only works are listed by name; the stops appear only as rows. Reading
                    // heardNums.value inside this item makes it recompose when openTrack replaces
                    // the set.
                    Titles(works, heardNums.value, OpenTrackRef(controller, tracks, heard, started, heardNums))
                }
                item(content = ComposableSingletonsGuideScreenKt.titlesSpacer)
                item(content = ComposableSingletonsGuideScreenKt.footer)
            }
            // All three must hold: a track opened, a valid current index and a connected
            // controller.
            if (started.value && current != null && controller != null) {
                PlayerPanel(current, player, controller)
            }
        }
    }
}

/** Plays t from its start, marks it heard and shows the player panel. */
internal fun openTrack(
    controller: MediaController,
    tracks: List<Track>,
    heard: Heard,
    started: MutableState<Boolean>,
    heardNums: MutableState<Set<String>>,
    t: Track,
) {
    // Uses the index in the full tracks list, not in stops or works, because the controller's
    // playlist follows the order of tracks. Position 0 restarts the track even when it was already
    // playing.
    controller.seekTo(tracks.indexOf(t), 0)
    controller.play()
    heard.add(t.num)
    // Heard is written first and the set is then reread from it, so a repeated num leaves the set
    // unchanged and the state always matches what Heard stores.
    heardNums.value = heard.all()
    // Set last, so the panel appears together with the new current track.
    started.value = true
}

@Composable
fun Header() {
    Column(Modifier.padding(20.dp, 24.dp)) {
        Image(painterResource(R.drawable.orb), null, Modifier.size(72.dp))
        Text("Аудиогид «Переход»", Modifier.padding(top = 16.dp), style = MaterialTheme.typography.displayLarge)
        Text("Точка Кюри", color = Palette.Muted)
    }
}

@Composable
fun Steps() {
    Column(Modifier.padding(20.dp, 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Numbering comes from the list position: index 0 shows as "1. Наденьте наушники."
        listOf("Наденьте наушники.", "Найдите номер у работы.", "Нажмите на него в списке — гид заиграет.")
            .forEachIndexed { i, step -> Text("${i + 1}. $step", style = MaterialTheme.typography.bodyMedium) }
    }
}

@Composable
fun SectionTitle(text: String) {
    Text(
        text,
        Modifier.padding(start = 20.dp, end = 20.dp, top = 24.dp, bottom = 8.dp),
        color = Palette.Orange,
        style = MaterialTheme.typography.titleLarge,
    )
}

@Composable
fun Footer() {
    Text(
        "Точка Кюри · выставка «Переход»",
        Modifier.padding(20.dp, 32.dp),
        color = Palette.Muted2,
        style = MaterialTheme.typography.bodySmall,
    )
}

/** A stop in the list; the current one stands out and shows its text. */
@Composable
fun TrackRow(t: Track, isCurrent: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth()
            .background(if (isCurrent) Palette.BgCard else Palette.Bg)
            .clickable(onClick = onClick)
            .padding(20.dp, 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The badge is a 40 dp circle, and wrapContentSize centres the label inside it. Both
        // branches of the background pass a Brush, which is why the plain colour is wrapped in
        // SolidColor.
        Text(
            t.label,
            Modifier.size(40.dp)
                .background(if (isCurrent) Palette.Accent else SolidColor(Palette.BgSoft), CircleShape)
                .wrapContentSize(),
            color = if (isCurrent) Palette.OnAccent else Palette.Cream,
            style = MaterialTheme.typography.labelLarge,
        )
        Column {
            Text(t.title, color = if (isCurrent) Palette.Orange else Palette.Cream, style = MaterialTheme.typography.titleMedium)
            // Blank fields are skipped rather than shown as empty lines; who is empty when the
            // track has neither author nor city.
            if (t.who.isNotBlank()) Text(t.who, color = Palette.Muted, style = MaterialTheme.typography.bodySmall)
            if (t.technique.isNotBlank()) Text(t.technique, color = Palette.Muted2, style = MaterialTheme.typography.bodySmall)
            // Only the current row expands to its paragraphs, so opening another track collapses
            // the previous one.
            if (isCurrent) t.paragraphs.forEach {
                Text(it, Modifier.padding(top = 8.dp), style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/** The works by name; a heard one has a frame. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Titles(works: List<Track>, heardNums: Set<String>, open: (Track) -> Unit) {
    FlowRow(
        Modifier.padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A 50 percent corner radius turns each title into a pill.
        val shape = RoundedCornerShape(50)
        works.forEach { t ->
            val isHeard = t.num in heardNums
            Text(
                t.title,
                Modifier
                    .background(Palette.BgSoft, shape)
                    .then(if (isHeard) Modifier.border(1.dp, Palette.Orange, shape).semantics { stateDescription = "прослушано" } else Modifier)
                    .clickable { open(t) }
                    .padding(14.dp, 6.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/** Current track, play/pause and progress. */
@Composable
private fun PlayerPanel(t: Track, state: PlayerState, controller: MediaController) {
    Column(Modifier.fillMaxWidth().background(Palette.BgSoft).padding(20.dp, 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(t.title, style = MaterialTheme.typography.titleMedium)
                Text(t.who, color = Palette.Muted, style = MaterialTheme.typography.bodySmall)
            }
            // The label and the action read the same isPlaying, so the button always offers the
            // opposite of the current state.
            Button(onClick = { if (state.isPlaying) controller.pause() else controller.play() }) {
                Text(if (state.isPlaying) "Пауза" else "Играть")
            }
        }
        LinearProgressIndicator(
            progress = { if (state.duration > 0) state.position.toFloat() / state.duration else 0f },
            Modifier.fillMaxWidth().padding(top = 10.dp),
            color = Palette.Orange,
            trackColor = Palette.LineStrong,
        )
    }
}
