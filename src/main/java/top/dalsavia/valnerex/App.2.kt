/*
 * Draws a fixed-width vertical navigation column with a title block, four tab rows and a footer
 * pinned to the bottom. The caller owns the selected index and passes it in as tab. Each row
 * reports its own index through onSelect, so the caller must update tab to move the highlight.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Side navigation rail: brand header, one entry per tab, and a footer. */
@Composable
private fun SideRail(tab: Int, onSelect: (Int) -> Unit) {
    // Each Triple holds a label, an icon and the index sent to onSelect. These indices must match
    // the caller's tab values: tapping the third row sends 2, and that row is highlighted only
    // while tab == 2. A tab outside 0..3 highlights no row.
    val items = listOf(
        Triple("音乐", Icons.Filled.Home, 0),
        Triple("榜单", Icons.Filled.BarChart, 1),
        Triple("收藏", Icons.Filled.Favorite, 2),
        Triple("我的", Icons.Filled.Person, 3)
    )
    // fillMaxHeight gives the column a bounded height, which the weighted spacer below needs in
    // order to push the footer to the bottom edge.
    Column(
        Modifier
            .width(210.dp)
            .fillMaxHeight()
            .background(C.paperDeep)
            .padding(horizontal = 18.dp, vertical = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("VALNEREX", color = C.ink, fontSize = 20.sp, fontFamily = displayFont, letterSpacing = 3.sp)
        Spacer(Modifier.height(2.dp))
        Text("SOUND · 朔声", color = C.inkFaint, fontSize = 8.sp, letterSpacing = 2.sp)
        Spacer(Modifier.height(42.dp))
        items.forEach { (label, icon, idx) ->
            val active = tab == idx
            // clip comes before background and clickable, so both the highlight and the touch
            // ripple get rounded corners. padding comes after clickable, so the padded area is
            // also tappable.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (active) C.card else C.paperDeep)
                    .clickable { onSelect(idx) }
                    .padding(horizontal = 12.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The content description is null because the label text beside the icon already
                // names the entry.
                Icon(icon, null, Modifier.size(18.dp), tint = if (active) C.ink else C.inkFaint)
                Spacer(Modifier.width(10.dp))
                Text(
                    label, color = if (active) C.ink else C.inkSoft,
                    fontSize = 13.sp, fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal
                )
            }
            Spacer(Modifier.height(4.dp))
        }
        // The weight takes all vertical space left over after the rows, which keeps the footer
        // lines at the bottom.
        Spacer(Modifier.weight(1f))
        Text("v1.0.0 · 原生客户端", color = C.inkFaint, fontSize = 9.sp)
        Spacer(Modifier.height(4.dp))
        // The 0.7 alpha makes this line fainter than the version line above it.
        Text("VALNEREX LAB", color = C.inkFaint.copy(alpha = 0.7f), fontSize = 9.sp, letterSpacing = 1.5.sp)
    }
}
