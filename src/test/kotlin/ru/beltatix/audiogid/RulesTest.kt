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
    fun tracksLoad() {
        val tracks = load("""[{"num":"07","title":"B","paragraphs":["p","q"]},{"num":"00","title":"A","author":"X","paragraphs":[]}]""")
        println(tracks)
        assertThrows(JSONException::class.java) { load("""[{"num":"01","paragraphs":[]}]""") }
    }
}
