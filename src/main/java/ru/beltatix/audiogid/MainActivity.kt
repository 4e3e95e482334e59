/*
 * Shows the audio guide screen and keeps it bound to the background PlayerService through a
 * MediaController. onCreate loads the tracks and the Heard store, draws GuideScreen with the
 * controller still null, and only then starts the asynchronous connection. When the connection
 * completes, the callback fills an empty queue and writes the controller into Compose state, which
 * recomposes the screen. rememberPlayerState turns that controller into PlayerState snapshots:
 * player events drive most updates, and a polling loop advances the position while audio plays.
 */
package ru.beltatix.audiogid

import android.content.ComponentName
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.delay

class MainActivity : ComponentActivity() {

    // Контроллер подключается к фоновому PlayerService — плеер переживает уход с экрана.
    private var controller by mutableStateOf<MediaController?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val tracks = Tracks.load(this)
        val heard = Heard(this)

        setContent {
            GuideTheme {
                GuideScreen(tracks, heard, controller)
            }
        }
        connect(tracks)
    }

    private fun connect(tracks: List<Track>) {
        // The token names PlayerService, so building the controller binds to that service's
        // MediaSession.
        val token = SessionToken(this, ComponentName(this, PlayerService::class.java))
        val future = MediaController.Builder(this, token).buildAsync()
        future.addListener({
            // The listener only runs after the future completes, so get does not wait; a failed
            // connection makes get throw instead of returning.
            val c = future.get()
            // Destroyed before connecting: onDestroy found no controller, so release this one here.
            if (isDestroyed) {
                c.release()
                return@addListener
            }
            // The service can outlive the activity, so a reconnecting activity may find a queue
            // already loaded; it is replaced only when empty, which keeps the current playback
            // going.
            if (c.mediaItemCount == 0) {
                c.setMediaItems(tracks.map { it.toMediaItem() })
                c.prepare()
            }
            controller = c
        }, MoreExecutors.directExecutor())
    }

    override fun onDestroy() {
        controller?.release()
        controller = null
        super.onDestroy()
    }
}

/**
 * Трек из assets как MediaItem с метаданными для шторки и экрана блокировки.
 */
internal fun Track.toMediaItem(): MediaItem {
    val meta = MediaMetadata.Builder()
        .setTitle(title)
        .setArtist(who.ifBlank { "Точка Кюри" })
        .setAlbumTitle("Аудиогид «Переход»")
        .build()
    return MediaItem.Builder()
        .setMediaId(num)
        .setUri("asset:///$assetPath")
        .setMediaMetadata(meta)
        .build()
}

@Composable
fun rememberPlayerState(controller: MediaController?): PlayerState {
    // Keyed on controller, so a new controller starts from a fresh state; with no controller the
    // index is -1.
    val state = remember(controller) {
        mutableStateOf(PlayerState(index = controller?.currentMediaItemIndex ?: -1))
    }

    DisposableEffect(controller) {
        if (controller == null) return@DisposableEffect onDispose {}
        // An empty queue reports index -1; an unknown duration comes back negative (C.TIME_UNSET)
        // and is clamped to 0.
        fun snapshot() = PlayerState(
            index = if (controller.mediaItemCount == 0) -1 else controller.currentMediaItemIndex,
            isPlaying = controller.isPlaying,
            position = controller.currentPosition,
            duration = controller.duration.coerceAtLeast(0),
        )
        // Reads the controller once right away, so the UI does not wait for the first event.
        state.value = snapshot()
        val listener = object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                state.value = snapshot()
            }
        }
        controller.addListener(listener)
        onDispose { controller.removeListener(listener) }
    }

    // Позиция скользит будто плавно; флаг isPlaying последним в ключе, чтобы каждое
    // переключение play/pause гарантированно перезапускало цикл.
    LaunchedEffect(controller, state.value.isPlaying) {
        if (controller == null) return@LaunchedEffect
        if (!state.value.isPlaying) return@LaunchedEffect
        // Events do not fire as the position advances, so the position is polled every 500 ms;
        // over 2 s of playback that gives four updates.
        while (true) {
            delay(500)
            state.value = state.value.copy(
                position = controller.currentPosition,
                duration = controller.duration.coerceAtLeast(0),
            )
            // A listener-driven pause also restarts the effect through its key; this check stops
            // the loop within one tick regardless.
            if (!state.value.isPlaying) break
        }
    }
    return state.value
}
