/*
 * Shows the home screen: fetches chart lists from Api.home, then renders a spinner, an error with
 * a retry button, or the loaded content inside one LazyColumn. The fetch runs in an effect keyed
 * on a retry counter, and the loaded lists feed the hero, preview, charts entry and full song
 * list.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun HomeScreen(player: PlayerController, onSearch: (String) -> Unit, onOpenCharts: () -> Unit) {
    // The state is remembered across recompositions, and loading starts true so the first frame
    // shows the spinner rather than empty content.
    var lists by remember { mutableStateOf(listOf<ChartList>()) }
    var loading by remember { mutableStateOf(true) }
    var err by remember { mutableStateOf<String?>(null) }
    // Bumped to reload the home data
    var retry by remember { mutableIntStateOf(0) }
    // Runs on first composition and again whenever retry changes, cancelling any run still in
    // progress; clearing err first hides a stale error while the new request loads.
    LaunchedEffect(retry) {
        loading = true; err = null
        // runCatching turns any thrown exception into onFailure; an exception with no message
        // falls back to the fixed text.
        runCatching { Api.home() }
            .onSuccess { lists = it; loading = false }
            .onFailure { err = it.message ?: "网络异常"; loading = false }
    }
    // hero is the first list, and allSongs joins every list's songs in order, so a song in two
    // lists appears twice.
    val hero = lists.firstOrNull()
    val allSongs = lists.flatMap { it.songs }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // For example, 600dp gives false, which adds the logo row; 800dp gives true, which hides
        // it, and the flag is passed to HeroSection.
        val wide = maxWidth > 700.dp
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            contentPadding = PaddingValues(top = 16.dp, bottom = 28.dp),
        ) {
            if (!wide) {
                item {
                    Padding(top = 12) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            SLogo(Modifier.size(26.dp))
                            Spacer(Modifier.width(10.dp))
                            Text("Valnerex", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Black)
                        }
                    }
                }
            }
            item { SearchBar(onSearch) }
            // loading is checked before err, so an error only shows once a request has finished.
            if (loading) {
                item { Box(Modifier.fillMaxWidth().padding(vertical = 60.dp), Alignment.Center) { CircularProgressIndicator() } }
            } else if (err != null) {
                item {
                    Padding(top = 40) {
                        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(Icons.Filled.WifiOff, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                            Text("加载失败", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
                            Text(err.orEmpty(), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(vertical = 8.dp))
                            // Changing retry restarts the effect above.
                            OutlinedButton(onClick = { retry++ }) { Text("重试") }
                        }
                    }
                }
            } else {
                if (hero != null) item { HeroSection(hero, wide, player) }
                // distinctBy keeps the first song for each key, so keys a, b, a, c give a, b; with
                // no songs the preview is skipped.
                val two = allSongs.distinctBy { it.key }.take(2)
                if (two.isNotEmpty()) item { SongPreview(two, player) }
                // ChartsEntry and AllSongs are always added on success, even when lists is empty,
                // and AllSongs gets the list without duplicates removed.
                item { ChartsEntry(player, onOpenCharts, lists) }
                item { AllSongs(allSongs, player) }
            }
        }
    }
}
