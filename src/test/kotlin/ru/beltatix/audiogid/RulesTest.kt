/*
 * Checks the rules of Tracks.load, Track's derived fields and Heard, each on small inputs. load()
 * packs the given JSON into a temporary package as assets/tracks.json and hands Tracks.load a
 * context whose assets come from that package, so each test sees only its own tracks.
 */
package ru.beltatix.audiogid

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import androidx.test.core.app.ApplicationProvider
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** Tracks.load on a tracks.json with the given content, from a package of its own. */
    private fun load(json: String): List<Track> {
        val apk = File.createTempFile("tracks", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/tracks.json"))
            it.write(json.toByteArray())
        }
        val assets = AssetManager().apply { addAssetPath(apk.path) }
        return Tracks.load(object : ContextWrapper(app) {
            override fun getAssets() = assets
        })
    }

    @Test
    fun tracksLoadKeepsTheOrderAndDefaultsOptionalFields() {
        val tracks = load(
            """[{"num": "07", "title": "B", "author": "X", "city": "Y", "technique": "Z", "paragraphs": ["p", "q"]},
               {"num": "00", "title": "A", "paragraphs": []}]"""
        )
        // The order of the JSON array is kept, and a missing author, city or technique becomes an
        // empty string.
        assertEquals(listOf(Track("07", "B", "X", "Y", "Z", listOf("p", "q")), Track("00", "A", "", "", "", emptyList())), tracks)
    }

    @Test
    fun tracksLoadFailsWithoutARequiredField() {
        val track = """"num": "01", "title": "A", "paragraphs": []"""
        // Each of the three required fields is replaced in turn by an unrelated one, for example
        // the title by "x": 0, and every load must throw.
        track.split(", ").forEach { field ->
            assertThrows(JSONException::class.java) { load("[{${track.replace(field, "\"x\": 0")}}]") }
        }
    }

    @Test
    fun trackLabelsAndBylines() {
        fun track(num: String, author: String = "", city: String = "") = Track(num, "", author, city, "", emptyList())
        // Leading zeros are dropped ("07" gives "7"), while "00" and "22" both give "·".
        assertEquals(listOf("7", "0", "10", "·", "·"), listOf("07", "0", "10", "00", "22").map { track(it).label })
        assertEquals(listOf(true, false), listOf("000", "22").map { track(it).isWork })
        // Author and city are joined with " · ", and either one alone stands without the
        // separator.
        assertEquals(listOf("A · B", "A", "B", ""), listOf(track("1", "A", "B"), track("1", "A"), track("1", city = "B"), track("1")).map { it.who })
    }

    @Test
    fun heardAddOfANumAlreadyThereKeepsTheSet() {
        // Separate Heard objects share one store, so the second add meets the num already there.
        Heard(app).add("01")
        Heard(app).add("01")
        assertEquals(setOf("01"), Heard(app).all())
    }
}
