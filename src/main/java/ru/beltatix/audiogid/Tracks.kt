/*
 * Parses assets/tracks.json into Tracks in array order; nothing is cached, so each load call
 * rereads the file.
 */
package ru.beltatix.audiogid

import android.content.Context
import org.json.JSONArray

object Tracks {
    fun load(context: Context): List<Track> {
        val json = context.assets.open("tracks.json").bufferedReader().use { it.readText() }
        val array = JSONArray(json)
        return (0 until array.length()).map { index ->
            val obj = array.getJSONObject(index)
            val paragraphs = obj.getJSONArray("paragraphs")
            // The num, title and paragraphs fields are required and throw JSONException when
            // missing; author, city and technique fall back to an empty string through optString.
            Track(
                num = obj.getString("num"),
                title = obj.getString("title"),
                author = obj.optString("author"),
                city = obj.optString("city"),
                technique = obj.optString("technique"),
                paragraphs = (0 until paragraphs.length()).map { paragraphs.getString(it) },
            )
        }
    }
}
