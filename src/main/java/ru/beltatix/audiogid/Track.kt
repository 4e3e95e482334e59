package ru.beltatix.audiogid

/** A guide stop. "00" and "22" are service stops, not works. */
data class Track(
    val num: String,
    val title: String,
    val author: String,
    val city: String,
    val technique: String,
    val paragraphs: List<String>,
) {
    /**
     * Exact string match: "0" or "000" count as works. Example labels: "07" gives "7", "0" gives
     * "0", "00" gives "·".
     */
    val isWork: Boolean get() = num != "00" && num != "22"

    /** Index badge: the number without leading zeros for works.
     *  Service stops show a dot instead of a number. */
    val label: String get() = if (isWork) num.trimStart('0').ifEmpty { "0" } else "·"

    /** Byline under the title: "author · city" (either part may be blank). */
    val who: String get() = listOf(author, city).filter { it.isNotBlank() }.joinToString(" · ")

    // Assets live at assets/audio/<num>.mp3.
    val assetPath: String get() = "audio/$num.mp3"
}
