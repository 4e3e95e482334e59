/*
 * Drives the real MainActivity and PlayerService under Robolectric and checks the guide through
 * the screen and through the service's player. The service is bound when the test object is built,
 * before each test launches the activity, so the activity's controller finds it. The session's
 * player is then read in start(). Helpers tap a node and wait on the player's state, and
 * progress() advances both the looper and the compose clock before reading the bar.
 */
package ru.beltatix.audiogid

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The jobs of the guide screen, with MainActivity and PlayerService joined as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val tracks = Tracks.load(ApplicationProvider.getApplicationContext())
    private val works = tracks.filter { it.isWork }
    /**
     * Bound in a field initialiser, so it exists before start() launches the activity whose
     * controller connects to it.
     */
    private val service = Start.bindService()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var player: Player

    /** The activity is launched once the compose rule runs. */
    @Before
    fun start() {
        scenario = Start.launch()
        // Exactly one session is expected once the activity's controller has connected; single()
        // fails otherwise.
        player = service.sessions.single().player
    }

    @After
    fun stop() {
        scenario.close()
        // Destroying the service releases its player, so the next test starts with a fresh one.
        service.onDestroy()
    }

    /** Taps a stop and waits until it plays. */
    private fun open(node: SemanticsNodeInteraction) {
        node.performClick()
        Start.idleUntil { player.isPlaying }
    }

    /**
     * Only a row shows both the label and the title in one clickable node, which tells it apart
     * from the by-name title.
     */
    private fun row(t: Track) = rule.onNode(hasText(t.label) and hasText(t.title) and hasClickAction())

    /** A title in the by-name list: it has no badge. */
    private fun title(t: Track) = rule.onNode(hasText(t.title) and !hasText(t.label) and hasClickAction())

    private val heardMark = SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "прослушано")

    @Test
    fun opensTheGuide() {
        listOf("Начните отсюда", "Работы", "Если удобнее по названиям").forEach {
            rule.onNodeWithText(it).assertIsDisplayed()
        }
        tracks.forEach { row(it).assertIsDisplayed() }
        works.forEach { title(it).assertIsDisplayed() }
        // The first track is a stop, so its title exists only inside its row and never as a
        // by-name title.
        rule.onNode(hasText(tracks.first().title) and !hasText(tracks.first().label)).assertDoesNotExist()
    }

    @Test
    fun connectsToThePlayerAndKeepsItsPlaylist() {
        // The playlist uris follow the tracks order, one asset per num; this is the order
        // openTrack relies on when it seeks by index.
        assertEquals(tracks.map { "asset:///audio/${it.num}.mp3" }, (0 until player.mediaItemCount).map {
            player.getMediaItemAt(it).localConfiguration!!.uri.toString()
        })
        val meta = player.getMediaItemAt(1).mediaMetadata
        assertEquals(listOf(tracks[1].title, tracks[1].who, "Аудиогид «Переход»"), listOf(meta.title, meta.artist, meta.albumTitle).map { it.toString() })
        assertEquals("Точка Кюри", player.getMediaItemAt(0).mediaMetadata.artist)
        // A second connection finds the playlist loaded and keeps the track and its position.
        open(row(works[1]))
        // Plays for at least a second so the position check after the recreation means something.
        Start.idle(1000)
        scenario.recreate()
        Start.idle(200)
        assertEquals(tracks.size, player.mediaItemCount)
        assertEquals(tracks.indexOf(works[1]), player.currentMediaItemIndex)
        assertTrue(player.currentPosition >= 1000)
    }

    @Test
    fun opensATrackFromItsRowAndFromItsTitle() {
        open(row(works[1]))
        assertEquals(tracks.indexOf(works[1]), player.currentMediaItemIndex)
        assertTrue(player.isPlaying)
        rule.onNodeWithText(works[1].paragraphs.first()).assertIsDisplayed()
        title(works[2]).performClick()
        Start.idle(200)
        assertEquals(tracks.indexOf(works[2]), player.currentMediaItemIndex)
        // After 200 ms of play, a position under 1000 shows the title restarted works[2] from 0
        // rather than resuming.
        assertTrue(player.currentPosition < 1000)
        rule.onNodeWithText(works[2].paragraphs.first()).assertIsDisplayed()
        // Opening another track collapses the previous row's paragraphs.
        rule.onNodeWithText(works[1].paragraphs.first()).assertDoesNotExist()
    }

    @Test
    fun marksHeardTitlesAfterARestartToo() {
        title(works[0]).assert(!heardMark)
        title(works[0]).performClick()
        title(works[0]).assert(heardMark)
        scenario.recreate()
        title(works[0]).assert(heardMark)
        title(works[1]).assert(!heardMark)
    }

    private fun progress(): Float {
        // The looper lets the player advance, and the compose clock is moved past one 500 ms poll
        // so the bar reads a new position.
        Start.idle(500)
        rule.mainClock.advanceTimeBy(600)
        val bar = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        return bar.fetchSemanticsNode().config[SemanticsProperties.ProgressBarRangeInfo].current
    }

    @Test
    fun playerPanelPausesResumesAndShowsProgress() {
        open(row(works[0]))
        val first = progress()
        // Each call advances time again, so the second read must be larger.
        assertTrue(first > 0f && progress() > first)
        // The artist line in the panel is not clickable, which separates it from the same text in
        // the row.
        rule.onNode(hasText(works[0].who) and !hasClickAction()).assertIsDisplayed()
        rule.onNodeWithText("Пауза").performClick()
        Start.idle(100)
        assertFalse(player.isPlaying)
        rule.onNodeWithText("Играть").performClick()
        Start.idle(100)
        assertTrue(player.isPlaying)
        rule.onNodeWithText("Пауза").assertIsDisplayed()
    }
}
