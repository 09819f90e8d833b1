/*
 * Chart screen state flows one way: a one-time effect fills the remembered list and clears the
 * loading flag, and each write recomposes the column below.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Chart list screen: loads the chart lists once and shows them in a lazy column,
// with a trailing item while loading is still in progress.
@Composable
fun ChartsScreen(player: PlayerController) {
    var lists by remember { mutableStateOf(emptyList<ChartList>()) }
    var loading by remember { mutableStateOf(true) }
    // Keyed on Unit, so the fetch runs only on first composition, not on recomposition;
    // runCatching swallows any error and leaves lists empty.
    LaunchedEffect(Unit) {
        runCatching { Api.home() }.onSuccess { home ->
            lists = home
        }
        // Cleared on success and failure alike, so a failed load leaves only the header.
        loading = false
    }

    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(bottom = 24.dp),
    ) {
        item { ChartsHeader() }
        // Every row shares the same player controller.
        items(lists) { list -> ChartItem(list = list, player = player) }
        if (loading) item { ChartsFooter() }
    }
}
