package ru.beltatix.audiogid

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows. It does the
 * host's part only: binds PlayerService for the controller's intent as Android would, launches
 * MainActivity and lets its controller connect. Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        bindService()
        launch()
        println(rule.onRoot().printToString())
    }

    companion object {
        /** Binds PlayerService for MediaController's intent, as Android does. */
        fun bindService(): PlayerService {
            val app = ApplicationProvider.getApplicationContext<Application>()
            val service = Robolectric.setupService(PlayerService::class.java)
            val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, PlayerService::class.java.name)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, ComponentName(app, PlayerService::class.java), service.onBind(intent),
            )
            return service
        }

        /** Launches MainActivity and lets its controller connect. */
        fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { idle(1000) }

        /**
         * Lets ms pass on the main looper and the player's threads. Those threads run in real time,
         * so each step gives them some of it to keep up with the clock.
         */
        fun idle(ms: Long) {
            repeat((ms / 50).toInt()) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
        }

        /** Lets time pass until ready() holds, as when the player loads a stop's audio. */
        fun idleUntil(ready: () -> Boolean) {
            repeat(100) { if (!ready()) idle(50) }
        }
    }
}
