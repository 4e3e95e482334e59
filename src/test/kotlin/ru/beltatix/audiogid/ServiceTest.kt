/*
 * Checks PlayerService under Robolectric: playback from the screen with its media notification,
 * staying alive on task removal while playing, and unreachability after destruction.
 * stopsWhenTaskRemoved binds a fresh service, connects a controller so a session exists, applies
 * the given setup to the session's player and reports whether onTaskRemoved stopped the service.
 * The controller is released and the service destroyed before the flag is read, so each call
 * leaves no session behind.
 */
package ru.beltatix.audiogid

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ExecutionException

/** PlayerService as the app declares it. */
@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Builds a controller against PlayerService's session token; the future completes only once
     * the service answers.
     */
    private fun connect() =
        MediaController.Builder(app, SessionToken(app, ComponentName(app, PlayerService::class.java))).buildAsync()

    @Test
    fun playsInTheBackgroundWithItsNotification() {
        val service = Start.bindService()
        val t = Tracks.load(app)[1]
        Start.launch()
        rule.onNode(hasText(t.title) and hasText(t.label) and hasClickAction()).performClick()
        // Cast to ExoPlayer for isReleased, which the Player interface does not offer.
        val player = service.sessions.single().player as ExoPlayer
        Start.idleUntil { player.isPlaying }
        // Media3's own notification, from the stop's MediaItem.
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(listOf(t.title, t.who), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { n.extras.getCharSequence(it).toString() })
        service.onTaskRemoved(null)
        // While playing, removing the task does not stop the service.
        assertFalse(shadowOf(service).isStoppedBySelf)
        // Once destroyed, neither the player nor the session can be reached.
        service.onDestroy()
        assertTrue(player.isReleased)
        val later = connect()
        Start.idle(200)
        // With the service destroyed, the pending connection fails and get() throws.
        assertThrows(ExecutionException::class.java) { later.get() }
    }

    /** Whether onTaskRemoved stops a service whose session's player was set up so. */
    private fun stopsWhenTaskRemoved(setUp: Player.() -> Unit): Boolean {
        val service = Start.bindService()
        val controller = connect()
        Start.idle(200)
        service.sessions.single().player.setUp()
        Start.idle(200)
        service.onTaskRemoved(null)
        controller.get().release()
        service.onDestroy()
        return shadowOf(service).isStoppedBySelf
    }

    @Test
    fun taskRemovedStopsWhenNothingWouldContinue() {
        // Asked to play, with nothing to play.
        assertTrue(stopsWhenTaskRemoved { play() })
        // Paused.
        assertTrue(stopsWhenTaskRemoved {
            // An item that is prepared but never played leaves the player paused.
            setMediaItem(MediaItem.fromUri("asset:///audio/00.mp3"))
            prepare()
        })
    }
}
