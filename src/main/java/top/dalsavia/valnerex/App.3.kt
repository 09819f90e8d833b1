/*
 * Draws the app's four-tab bottom bar and reports taps back to the caller. The caller owns the
 * selected index: it passes it in as tab and receives the tapped index through onSelect, so the
 * highlight changes only when the caller recomposes with a new value. Each item compares its own
 * fixed index with tab to pick colour and weight.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Bottom navigation bar: a divider line above a row of tab items, each with an icon and label.

@Composable
private fun BottomNav(tab: Int, onSelect: (Int) -> Unit) {
    // The navigation-bar padding lifts the divider and the row together above the system
    // navigation inset.
    Column(Modifier.navigationBarsPadding()) {
        Box(Modifier.fillMaxWidth().height(1.dp).background(C.lineSoft))
        Row(
            Modifier.fillMaxWidth().background(C.paper).padding(top = 6.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Indices 0 to 3 follow list order; a tab outside that range matches no item, so all
            // four are drawn faint.
            listOf(
                Triple("音乐", Icons.Filled.Home, 0),
                Triple("榜单", Icons.Filled.BarChart, 1),
                Triple("收藏", Icons.Filled.Favorite, 2),
                Triple("我的", Icons.Filled.Person, 3),
            ).forEach { (label, icon, index) ->
                val active = tab == index
                // The list never changes, so each item's remember call keeps the same source
                // across recompositions; it pairs with indication = null below to show no ripple
                // on tap.
                val interactionSource = remember { MutableInteractionSource() }
                // Keyed on onSelect and index, the click lambda is rebuilt only when the callback
                // changes; tapping the third item calls onSelect(2).
                val onClick = remember(onSelect, index) { { onSelect(index) } }
                // Equal weights split the row width evenly, a quarter per item.
                Column(
                    Modifier.weight(1f).clickable(interactionSource = interactionSource, indication = null, onClick = onClick).padding(vertical = 2.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The label doubles as the icon's accessibility description.
                    Icon(icon, label, modifier = Modifier.size(21.dp), tint = if (active) C.ink else C.inkFaint)
                    Spacer(Modifier.height(3.dp))
                    Text(label, color = if (active) C.ink else C.inkFaint, fontSize = 9.sp,
                        fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal, fontFamily = bodyFont)
                }
            }
        }
    }
}
