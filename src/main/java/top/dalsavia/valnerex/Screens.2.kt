/*
 * Draws a home-screen header row: a two-line text block on the left and a fixed-size round badge
 * on the right, styled from shared color and font values.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The HomeHeader composable lays out the title block and the round badge at the top of the
// home screen.
@Composable
private fun HomeHeader() {
    // Vertical centering lines up the 34 dp badge with the middle of the two-line text block.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the text column all width the badge leaves, which pushes the badge to
        // the right edge without a spacer.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "VALNEREX SOUND",
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                color = C.ink,
                fontFamily = displayFont,
                letterSpacing = 3.sp,
            )
            // A 3 dp gap separates the 15 sp title from the 8.5 sp subtitle.
            Spacer(Modifier.height(3.dp))
            Text(
                "朔声 · MUSIC HUB",
                fontSize = 8.5.sp,
                color = C.inkFaint,
                fontFamily = bodyFont,
                letterSpacing = 2.sp,
            )
        }
        // Clip comes before background, so the fill is painted only inside the circle; reversing
        // them would paint a square.
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(C.ink),
            contentAlignment = Alignment.Center,
        ) {
            // The Box's contentAlignment centers this single glyph.
            Text("朔", fontSize = 14.sp, color = C.paper, fontFamily = displayFont)
        }
    }
}
