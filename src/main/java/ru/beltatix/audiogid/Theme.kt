/*
 * Builds the app's look: one Onest variable font file is registered five times, each pinned to a
 * wght axis value from 400 to 800, so every requested FontWeight maps to a matching instance.
 * GuideTypography uses that family for seven text roles. GuideTheme wraps content in MaterialTheme
 * with a dark scheme drawn from Palette plus that typography. Composables inside GuideTheme read
 * all of this through MaterialTheme.
 */
package ru.beltatix.audiogid

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Entire app uses the "Onest" variable font (single file, wght axis). */
val Onest = FontFamily(
    Font(R.font.onest, FontWeight.Normal,
        variationSettings = FontVariation.Settings(FontVariation.weight(400))),
    Font(R.font.onest, FontWeight.Medium,
        variationSettings = FontVariation.Settings(FontVariation.weight(500))),
    Font(R.font.onest, FontWeight.SemiBold,
        variationSettings = FontVariation.Settings(FontVariation.weight(600))),
    Font(R.font.onest, FontWeight.Bold,
        variationSettings = FontVariation.Settings(FontVariation.weight(700))),
    Font(R.font.onest, FontWeight.ExtraBold,
        variationSettings = FontVariation.Settings(FontVariation.weight(800))),
)

/**
 * Only these seven roles are set; the other Typography roles keep the Material 3 defaults with the
 * default font family. The two largest sizes get negative tracking, e.g. displayLarge at 34sp is
 * pulled in by 0.7sp.
 */
private val GuideTypography = Typography(
    displayLarge = TextStyle(fontFamily = Onest, fontWeight = FontWeight.ExtraBold, fontSize = 34.sp, lineHeight = 38.sp, letterSpacing = (-0.7).sp),
    titleLarge   = TextStyle(fontFamily = Onest, fontWeight = FontWeight.ExtraBold, fontSize = 20.sp, lineHeight = 25.sp, letterSpacing = (-0.2).sp),
    titleMedium  = TextStyle(fontFamily = Onest, fontWeight = FontWeight.Bold,      fontSize = 16.sp, lineHeight = 21.sp, letterSpacing = 0.0.sp),
    bodyLarge    = TextStyle(fontFamily = Onest, fontWeight = FontWeight.Normal,    fontSize = 16.sp, lineHeight = 25.sp, letterSpacing = 0.0.sp),
    bodyMedium   = TextStyle(fontFamily = Onest, fontWeight = FontWeight.Normal,    fontSize = 15.sp, lineHeight = 23.sp, letterSpacing = 0.0.sp),
    bodySmall    = TextStyle(fontFamily = Onest, fontWeight = FontWeight.Normal,    fontSize = 13.sp, lineHeight = 18.sp, letterSpacing = 0.0.sp),
    labelLarge   = TextStyle(fontFamily = Onest, fontWeight = FontWeight.ExtraBold, fontSize = 15.sp, lineHeight = 20.sp, letterSpacing = 0.0.sp),
)

/** Always-dark theme with a fixed palette, not Material You. */
@Composable
fun GuideTheme(content: @Composable () -> Unit) {
    // Any color not passed here, such as secondary or error, keeps the darkColorScheme default, so
    // only these eight roles follow Palette.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Palette.Orange,
            onPrimary = Palette.OnAccent,
            background = Palette.Bg,
            onBackground = Palette.Cream,
            surface = Palette.BgCard,
            onSurface = Palette.Cream,
            surfaceVariant = Palette.BgSoft,
            onSurfaceVariant = Palette.Muted,
        ),
        typography = GuideTypography,
        content = content,
    )
}
