/*
 * Draws a fixed, data-free placeholder layout: one tall rounded block, then four identical rows of
 * a square and two bars, all filled with shades of C.paperDeep.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
private fun SkeletonBlock() {
    Column(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 26.dp),
    ) {
        // Clip comes before background so the fill is cut to the 18dp rounded corners; reversed,
        // the fill would paint a plain rectangle.
        Box(
            Modifier
                .fillMaxWidth()
                .height(206.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(C.paperDeep),
        )
        Spacer(Modifier.height(22.dp))
        // The row count is a constant, so the placeholder never changes with any input.
        repeat(4) {
            Row(
                modifier = Modifier.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The text column stands 27dp tall (12 + 6 + 9), so CenterVertically centers it
                // against this 44dp square.
                Box(
                    Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(7.dp))
                        .background(C.paperDeep),
                )
                Spacer(Modifier.width(11.dp))
                Column {
                    Box(
                        Modifier
                            .width(150.dp)
                            .height(12.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .background(C.paperDeep),
                    )
                    Spacer(Modifier.height(6.dp))
                    // This bar is shorter and at 70% alpha to suggest a secondary line under the
                    // title bar.
                    Box(
                        Modifier
                            .width(90.dp)
                            .height(9.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .background(C.paperDeep.copy(alpha = .7f)),
                    )
                }
            }
        }
    }
}
