/*
 * Holds the fixed colors of the dark theme as ARGB hex values, plus a diagonal Amber→Orange→Red
 * gradient brush used as the accent.
 */
package ru.beltatix.audiogid

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object Palette {
    val Bg = Color(0xFF141414)
    val BgSoft = Color(0xFF1B1A19)
    val BgCard = Color(0xFF1E1D1B)
    /**
     * Line and LineStrong reuse Cream's RGB at low alpha, so they show as faint light strokes over
     * the dark backgrounds.
     */
    val Line = Color(0x1AF2F0EB)
    val LineStrong = Color(0x2EF2F0EB)
    val Cream = Color(0xFFF2F0EB)
    val Muted = Color(0xFF9A958C)
    val Muted2 = Color(0xFF76726A)

    val Orange = Color(0xFFFF8A1E)
    val Amber = Color(0xFFFFB23E)
    val Red = Color(0xFFB3140E)
    val OnAccent = Color(0xFF1A0F06)

    val Accent: Brush = Brush.linearGradient(
        colors = listOf(Amber, Orange, Red),
        start = Offset(0f, 0f),
        end = Offset(420f, 420f),
    )
}
