/*
 * Keeps the numbers of heard tracks as a string set in the private "heard" preferences file.
 */
package ru.beltatix.audiogid

import android.content.Context
import android.content.SharedPreferences

/** Хранит номера прослушанных треков. */
class Heard(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("heard", Context.MODE_PRIVATE)

    fun all(): Set<String> = prefs.getStringSet("nums", emptySet()) ?: emptySet()

    fun add(num: String) {
        // Writes all() plus num as a new set, so adding a number already present stores the same
        // set. apply() saves asynchronously.
        prefs.edit().putStringSet("nums", all() + num).apply()
    }
}
