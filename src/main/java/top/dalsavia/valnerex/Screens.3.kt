/*
 * Lays out a section heading as one row: a large display-font title, a fixed gap, then a small
 * caption.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Draws a title with a smaller, letter-spaced English caption beside it.
@Composable
private fun SectionLabel(title: String, en: String) {
    // Centering vertically lines the 8 sp caption up with the middle of the 18 sp title, not its
    // top.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = C.ink, fontSize = 18.sp, fontFamily = displayFont)
        // This gap is in dp, so it does not grow when the user enlarges text.
        Spacer(Modifier.width(8.dp))
        Text(
            en, color = C.inkFaint, fontSize = 8.sp, fontFamily = bodyFont,
            letterSpacing = 1.6.sp,
        )
    }
}
