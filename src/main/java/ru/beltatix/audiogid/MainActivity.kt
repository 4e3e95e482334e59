package ru.beltatix.audiogid

import android.content.ComponentName
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.MoreExecutors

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
        val token = SessionToken(this, ComponentName(this, PlayerService::class.java))
        val future = MediaController.Builder(this, token).buildAsync()
        future.addListener({
            val c = future.get()
            // Destroyed before connecting: onDestroy found no controller, so release this one here.
            if (isDestroyed) {
                c.release()
                return@addListener
            }
            // The service outlives the activity, so a reconnecting controller may find the
            // playlist already loaded; setting it again would restart from the first track.
            if (c.mediaItemCount == 0) {
                c.setMediaItems(tracks.map { it.toMediaItem() })
                c.prepare()
            }
            // Assigning this state recomposes GuideScreen with the connected controller; until
            // then it receives null.
            controller = c
        }, MoreExecutors.directExecutor())
    }

    override fun onDestroy() {
        // Releasing the controller only disconnects this activity; the service and its playback
        // keep running.
        controller?.release()
        controller = null
        super.onDestroy()
    }
}
