package ru.beltatix.audiogid

import android.content.Intent
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * Фоновый плеер: ExoPlayer + MediaSession. Аудиофокус обрабатывает сам плеер,
 * при отключении наушников воспроизведение ставится на паузу.
 */
class PlayerService : MediaSessionService() {

    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // Speech content with audio focus handled, so other apps' sound pauses or ducks the guide.
        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                    .setUsage(C.USAGE_MEDIA)
                    .build(),
                /* handleAudioFocus = */ true,
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
        session = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Смахнули из «Недавних», а гид ещё играет — не убиваем сервис (иначе аудио оборвётся).
        val p = session?.player
        // Stop only when nothing would continue: no session, paused, or an empty playlist.
        if (p == null || !p.playWhenReady || p.mediaItemCount == 0) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        session?.let {
            // Releasing the session does not release its player, so both are released here.
            it.player.release()
            it.release()
        }
        session = null
        super.onDestroy()
    }
}
