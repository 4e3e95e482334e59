/*
 * Holds the fixed item bodies of the guide screen's lazy list: the header, the steps, section
 * titles, a hint line, a spacer and the footer. Each is a LazyItemScope lambda that takes no data.
 * Each is stored as a field of this object, so it is created once and shared by every use.
 */
package ru.beltatix.audiogid

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Постоянные элементы списка на экране гида. */
object ComposableSingletonsGuideScreenKt {

    internal val header: @Composable LazyItemScope.() -> Unit = {
        Header()
    }

    internal val steps: @Composable LazyItemScope.() -> Unit = {
        Steps()
    }

    internal val startHereTitle: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(
            "Начните отсюда"
        )
    }

    internal val worksTitle: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(
            "Работы"
        )
    }

    /**
     * The hint has 20 dp horizontal and 10 dp vertical padding, uses the muted palette colour and
     * uses the small body text style.
     */
    internal val heardHint: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Прослушанные отмечаются рамкой — видно, где вы уже были.",
            Modifier.padding(20.dp, 10.dp),
            color = Palette.Muted2,
            style = MaterialTheme.typography.bodySmall,
        )
    }

    internal val byNameTitle: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(
            "Если удобнее по названиям"
        )
    }

    /**
     * This item draws no content, only a 2 dp vertical gap between the surrounding list items.
     */
    internal val titlesSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(2.dp))
    }

    internal val footer: @Composable LazyItemScope.() -> Unit = {
        Footer()
    }
}
