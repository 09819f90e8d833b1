/*
 * Chooses the screen to display from the search flag and the tab index, and centers it in a column
 * capped at 820 dp on screens wider than 840 dp.
 */
@file:JvmName("AppKt")

package top.dalsavia.valnerex

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
private fun Content(
    screenWidth: Dp,
    tab: Int,
    player: PlayerController,
    searchOpen: Boolean,
    seedQuery: String,
    onSearch: (String) -> Unit,
    onOpenCharts: () -> Unit,
    onBack: () -> Unit,
) {
    val wide = screenWidth > 840.dp
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // Example: a 1000 dp screen gets an 820 dp column centered at the top, while a 600 dp
        // screen uses its full 600 dp.
        Box(Modifier.fillMaxHeight().width(if (wide) 820.dp else screenWidth)) {
            when { // an open search takes precedence over the selected tab
                searchOpen ->
                    SearchScreen(player, seedQuery, onBack)
                // Tabs 0 to 2 map to fixed screens, and any other value, including a negative one,
                // shows MineScreen.
                tab == 0 -> HomeScreen(player, onSearch, onOpenCharts)
                tab == 1 -> ChartsScreen(player)
                tab == 2 -> LibraryScreen(player)
                else -> MineScreen(player)
            }
        }
    }
}
