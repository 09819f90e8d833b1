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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.Search
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import coil3.compose.AsyncImage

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
            item { Padding(top = 0) { SearchBar(onSearch) } }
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

/*
 * Draws a home-screen header row: a two-line text block on the left and a fixed-size round badge
 * on the right, styled from shared color and font values.
 */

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

/*
 * Lays out a section heading as one row: a large display-font title, a fixed gap, then a small
 * caption.
 */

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

/*
 * Draws a rounded, tappable search bar with a hint and a small badge, and reports a tap through
 * onSearch with an empty query; it holds no state and runs no search itself.
 */

// Search bar placeholder; tapping it opens search with an empty query.
@Composable
private fun SearchBar(onSearch: (String) -> Unit) {
    // Order matters here: clip comes before background so the fill and tap ripple are rounded, and
    // clickable comes before padding so the padded edges also take taps.
    Row(modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(14.dp))
        .background(C.card)
        .clickable { onSearch("") }
        .padding(horizontal = 14.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically) {

        // The icon has no content description because the whole row is the tap target.
        Icon(Icons.Filled.Search, contentDescription = null,
            modifier = Modifier.size(17.dp), tint = C.inkSoft)
        Spacer(Modifier.width(9.dp))
        // Weight 1f gives the hint all leftover width, which pushes the badge to the row's right
        // end.
        Text("搜歌名、歌手、专辑",
            modifier = Modifier.weight(1f),
            color = C.inkFaint,
            fontSize = 13.sp, fontFamily = bodyFont)
        // The badge has no click handler of its own, so taps on it reach the row's clickable.
        Box(modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(C.paperDeep)
            .padding(horizontal = 7.dp, vertical = 3.dp)) {
            Text("搜索", color = C.inkSoft, fontSize = 9.sp)
        }
    }
}

/*
 * Compose building blocks for a screen: a clickable chart card that stacks a cover with a tag
 * badge over the chart's name and song count, and a round back button. Both take a click callback
 * and hold no state of their own.
 */

@Composable
private fun ChartCard(list: ChartList, onClick: () -> Unit) {
    Column(
        Modifier
            .width(126.dp)
            .clickable { onClick() },
    ) {
        // Prefers the chart's own cover; when it is blank, uses the first song's cover, and
        // orEmpty keeps the value non-null when there are no songs.
        val cover = list.cover.ifBlank { list.songs.firstOrNull()?.cover.orEmpty() }
        Box {
            Cover(cover, Modifier.size(126.dp), 12.dp)
            // Declared after Cover in the same Box, so the badge draws on top of it. The first
            // padding insets the badge from the corner, and the second pads the text inside the
            // dark background.
            Box(
                Modifier
                    .align(Alignment.TopStart)
                    .padding(7.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.Black.copy(alpha = 0.45f))
                    .padding(horizontal = 5.dp, vertical = 2.dp),
            ) {
                // A blank tag shows "HOT" instead.
                Text(
                    list.tag.ifBlank { "HOT" },
                    color = Color.White,
                    fontSize = 7.sp,
                    letterSpacing = 0.8.sp,
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // One line with an ellipsis keeps long names from adding height to the card.
        Text(
            list.name,
            color = C.ink,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = bodyFont,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Spacer(Modifier.height(2.dp))
        // Shows the song count, so 12 songs reads "12 首".
        Text("${list.songs.size} 首", color = C.inkFaint, fontSize = 10.sp)
    }
}

@Composable
fun CornerBack(onBack: () -> Unit) {
    // A 17dp radius on a 34dp box makes a circle. Clip comes before clickable, so the touch area
    // matches the circle.
    Box(
        Modifier
            .size(34.dp)
            .clip(RoundedCornerShape(17.dp))
            .background(C.card)
            .clickable(onClick = onBack),
        contentAlignment = Alignment.Center,
    ) {
        Icon(I.Back, null, tint = C.ink, modifier = Modifier.size(18.dp))
    }
}

/*
 * Chart screen state flows one way: a one-time effect fills the remembered list and clears the
 * loading flag, and each write recomposes the column below.
 */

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

/*
 * Renders the library screen from the player's favourites and history lists, switching between
 * them with a local tab index. The index lives in remembered state, so tapping a tab recomposes
 * the screen, restyles the two chips and swaps the list shown. An empty list gets a centred
 * message in place of the lazy list, and each entry of a non-empty list is drawn by a LibraryRow
 * call.
 */

// Library screen: a title, the favourites and history tabs, and either the list of
// tracks or an empty-state message below them.
@Composable
fun LibraryScreen(player: PlayerController) {
    // seg is 0 for favourites and 1 for history; remember keeps it across recompositions but not
    // once the screen leaves composition.
    var seg by remember { mutableIntStateOf(0) }
    val favs = player.favorites
    val his = player.history
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Column(Modifier.padding(horizontal = 20.dp, vertical = 16.dp)) {
            Text("我的收藏", color = C.ink, fontSize = 30.sp, fontFamily = displayFont)
            Spacer(Modifier.height(14.dp))
            Row {
                // Each label carries its list's current size and is paired with the index it
                // selects, so three favourites give the first chip "收藏 3" mapped to 0.
                listOf("收藏 ${favs.size}" to 0, "最近播放 ${his.size}" to 1).forEach { (l, i) ->
                    Box(Modifier.padding(end = 8.dp).clip(RoundedCornerShape(20.dp))
                        .background(if (seg == i) C.ink else C.card)
                        .clickable { seg = i }.padding(horizontal = 14.dp, vertical = 7.dp)) {
                        // Text and background colours both follow seg, so only the chip whose
                        // index equals seg gets the selected style.
                        Text(l, color = if (seg == i) C.paper else C.inkSoft, fontSize = 11.sp)
                    }
                }
            }
        }
        // Any seg other than 0 falls to history, and only 0 and 1 are ever assigned.
        val list = if (seg == 0) favs else his
        if (list.isEmpty()) {
            Box(
                Modifier.fillMaxWidth().padding(40.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        if (seg == 0) "还没有收藏" else "还没有播放记录",
                        color = C.inkSoft,
                        fontSize = 16.sp,
                        fontFamily = displayFont,
                    )
                    Spacer(Modifier.height(6.dp))
                    Text("在播放页点右边的爱心",
                        color = C.inkFaint, fontSize = 11.sp)
                }
            }
        } else {
            LazyColumn(contentPadding = PaddingValues(horizontal = 20.dp, vertical = 4.dp)) {
                // The index from itemsIndexed goes unused; each entry gets the player and the
                // whole visible list along with itself.
                itemsIndexed(list) { _, item -> LibraryRow(player, item, list) }
            }
        }
    }
}

/*
 * Builds the profile screen as one centered column that fills the screen, reading only the
 * favorite and history counts from the player controller and drawing everything else from fixed
 * text and theme colors.
 */

// The mine screen: a header with the logo, the app name and version,
// a column of info rows and a footer note.
@Composable
fun MineScreen(player: PlayerController) {
    // Status-bar padding comes after fillMaxSize, so the header starts below the system bar while
    // the background still fills the whole screen.
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(40.dp))
        // Clipping comes before background, so the ink fill is painted only inside the circle; in
        // the reverse order it would be a square.
        Box(modifier = Modifier.size(72.dp).clip(androidx.compose.foundation.shape.CircleShape).background(C.ink),
            contentAlignment = Alignment.Center) {
            Text("朔", color = C.paper, fontSize = 28.sp, fontFamily = displayFont)
        }
        Spacer(Modifier.height(14.dp))
        Text("VALNEREX SOUND", color = C.ink, fontSize = 18.sp, fontFamily = displayFont, letterSpacing = 2.sp)
        Spacer(Modifier.height(4.dp))
        Text("朔声 · v1.0.0", color = C.inkFaint, fontSize = 11.sp)

        Spacer(Modifier.height(30.dp))
        // Start alignment overrides the parent's centering, so the info rows line up on the left.
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
            InfoRow("收藏歌曲", "${player.favorites.size} 首")
            InfoRow("最近播放", "${player.history.size} 首")
            InfoRow("音源", "五源合并 · 统一播放")
            InfoRow("会员", "VIP 曲目非会员为 30 秒试听")
            InfoRow("官网", "site.example")
            InfoRow("技术支持", "示例工作室 DEMO STUDIO")
        }

        // The weight takes all leftover height in the full-size column, which pushes the footer
        // note to the bottom edge.
        Spacer(Modifier.weight(1f))
        Text("所有音频由第三方音源提供，本站仅做检索与播放整合。",
            color = C.inkFaint, fontSize = 9.5.sp, lineHeight = 14.sp,
            modifier = Modifier.padding(bottom = 24.dp))
    }
}

/*
 * Renders a featured chart list as a banner: the cover fills a rounded, clickable box, a dark
 * gradient is layered over it, and the text and play row are pinned to the bottom-left corner.
 */

// Hero card: a clickable cover panel with a gradient, the list's tag, name and
// description, and a play row.
@Composable private fun HeroCard(list: ChartList, wide: Boolean, onClick: () -> Unit) {
    // The clip comes before clickable, so the ripple and touch area follow the 18dp rounded
    // corners. The card's height is fixed, whatever the content.
    Box(Modifier.fillMaxWidth().height(206.dp).clip(RoundedCornerShape(18.dp)).clickable(onClick = onClick)) {
        // The list's own cover is used first, then the first song's cover. If both are missing, an
        // empty string goes to Cover.
        Cover(list.cover.ifBlank { list.songs.firstOrNull()?.cover ?: "" }, Modifier.fillMaxSize(), 18.dp)
        // This layer is drawn after Cover, so it sits on top. It darkens from 5% black at the top
        // to 78% at the bottom, which keeps the white text readable over any cover.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0f to Color.Black.copy(.05f), 0.45f to Color.Black.copy(.18f), 1f to Color.Black.copy(.78f))))
        Column(Modifier.align(Alignment.BottomStart).padding(18.dp)) {
            // A blank tag shows "EDITORIAL".
            Text(list.tag.ifBlank { "EDITORIAL" }, color = Color.White.copy(.72f), fontSize = 8.5.sp, letterSpacing = 1.8.sp)
            Spacer(Modifier.height(7.dp))
            Text(list.name, color = Color.White, fontSize = 25.sp, fontFamily = displayFont)
            // A blank description falls back to the song count. For example, 12 songs gives "12 首
            // · 编辑整理". Text beyond two lines is ellipsized.
            Spacer(Modifier.height(5.dp)); Text(list.description.ifBlank { "${list.songs.size} 首 · 编辑整理" }, color = Color.White.copy(.76f), fontSize = 11.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // The play row has no click handler of its own, so a tap on it runs the card's
            // onClick.
            Spacer(Modifier.height(14.dp)); Row(verticalAlignment = Alignment.CenterVertically) { Box(Modifier.size(34.dp).clip(CircleShape).background(Color.White), contentAlignment = Alignment.Center) { Icon(Icons.Filled.PlayArrow, null, Modifier.size(20.dp), tint = C.ink) }; Spacer(Modifier.width(10.dp)); Text("播放整张", color = Color.White.copy(.9f), fontSize = 11.sp) }
        }
    }
}

/*
 * Draws a fixed, data-free placeholder layout: one tall rounded block, then four identical rows of
 * a square and two bars, all filled with shades of C.paperDeep.
 */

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

/*
 * Draws one key/value line for Compose screens, emitted as a text row and a divider that are
 * separate siblings in the caller's layout.
 */

// Label and value on one line, with a thin divider beneath.
@Composable
private fun InfoRow(k:String,v:String){
    Row(Modifier.fillMaxWidth().padding(vertical=13.dp),verticalAlignment=Alignment.CenterVertically){
        // The weighted spacer absorbs the leftover width, pinning the label to the left edge and
        // the value to the right.
        Text(k,color=C.inkSoft,fontSize=12.sp); Spacer(Modifier.weight(1f)); Text(v,color=C.ink,fontSize=12.sp)
    }
    // Sits beneath the row only when the parent stacks its children vertically, as a Column does.
    Box(Modifier.fillMaxWidth().height(1.dp).background(C.lineSoft))
}

// ─── 首页各段、歌曲行与封面 ───────────────────────────────

/** Back arrow used by CornerBack. */
object I {
    val Back = Icons.Filled.ArrowBack
}

// Cover image rounded to radius, with paperDeep showing while it loads or when there is none.
@Composable
fun Cover(url: String, modifier: Modifier, radius: Dp) {
    Box(modifier.clip(RoundedCornerShape(radius)).background(C.paperDeep)) {
        if (url.isNotBlank()) {
            AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}

// Placeholder brand mark: one solid olive disc.
@Composable
private fun SLogo(modifier: Modifier) {
    Box(modifier.clip(CircleShape).background(C.olive))
}

// The page's side padding (20dp, as the other screens) plus the given top padding in dp.
@Composable
private fun Padding(top: Int, content: @Composable () -> Unit) {
    Box(Modifier.padding(start = 20.dp, end = 20.dp, top = top.dp)) { content() }
}

// The first list as a hero card; a tap plays the whole list from its first song.
@Composable
private fun HeroSection(hero: ChartList, wide: Boolean, player: PlayerController) {
    Padding(top = 16) {
        HeroCard(hero, wide) { hero.songs.firstOrNull()?.let { player.play(it, hero.songs) } }
    }
}

@Composable
private fun SongPreview(two: List<Song>, player: PlayerController) = SongSection("抢先听", "PREVIEW", two, player)

// Section label with a link to the charts tab, then the lists as a row of cards that play them.
@Composable
private fun ChartsEntry(player: PlayerController, onOpenCharts: () -> Unit, lists: List<ChartList>) {
    Column(Modifier.padding(top = 26.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
            SectionLabel("排行榜", "CHARTS")
            Spacer(Modifier.weight(1f))
            Text("全部榜单 ›", color = C.olive, fontSize = 11.sp, modifier = Modifier.clickable { onOpenCharts() })
        }
        Spacer(Modifier.height(12.dp))
        LazyRow(contentPadding = PaddingValues(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(lists) { list -> ChartCard(list) { list.songs.firstOrNull()?.let { player.play(it, list.songs) } } }
        }
    }
}

@Composable
private fun AllSongs(allSongs: List<Song>, player: PlayerController) = SongSection("全部歌曲", "ALL SONGS", allSongs, player)

// A labelled list of songs; a tap plays that song with the whole list as the queue.
@Composable
private fun SongSection(title: String, en: String, songs: List<Song>, player: PlayerController) {
    Padding(top = 26) {
        Column {
            SectionLabel(title, en)
            Spacer(Modifier.height(8.dp))
            songs.forEachIndexed { i, s -> SongRow(s, i, player) { player.play(s, songs) } }
        }
    }
}

// One song: index, 44dp cover, name and albumLine, and a heart that toggles the favourite. The
// current song's index and name are drawn in olive.
@Composable
fun SongRow(song: Song, index: Int, player: PlayerController, onClick: () -> Unit) {
    val isCurrent = player.current?.key == song.key
    val fav = player.isFav(song)
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("${index + 1}", color = if (isCurrent) C.olive else C.inkFaint, fontSize = 11.sp, modifier = Modifier.width(24.dp))
        Cover(song.cover, Modifier.size(44.dp), 7.dp)
        Spacer(Modifier.width(11.dp))
        Column(Modifier.weight(1f)) {
            Text(song.name, color = if (isCurrent) C.olive else C.ink, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                fontFamily = bodyFont, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(3.dp))
            Text(song.albumLine, color = C.inkFaint, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Icon(if (fav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, if (fav) "取消收藏" else "收藏",
            tint = if (fav) C.danger else C.inkFaint,
            modifier = Modifier.size(36.dp).clip(CircleShape).clickable { player.toggleFav(song) }.padding(9.dp))
    }
}

// A library entry: plays with the shown list as its queue.
@Composable
private fun LibraryRow(player: PlayerController, song: Song, list: List<Song>) {
    SongRow(song, list.indexOf(song), player) { player.play(song, list) }
}

@Composable
private fun ChartsHeader() {
    Column(Modifier.padding(horizontal = 20.dp, vertical = 16.dp)) {
        Text("榜单", color = C.ink, fontSize = 30.sp, fontFamily = displayFont)
    }
}

// One chart: cover, name, tag, description and play count, then its songs playing with the chart as queue.
@Composable
private fun ChartItem(list: ChartList, player: PlayerController) {
    Column(Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Cover(list.cover.ifBlank { list.songs.firstOrNull()?.cover.orEmpty() }, Modifier.size(72.dp), 10.dp)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f)) {
                Text(list.name, color = C.ink, fontSize = 18.sp, fontFamily = displayFont)
                Spacer(Modifier.height(3.dp))
                Text("${list.tag.ifBlank { "HOT" }} · ${fmtCount(list.count)} 次播放", color = C.olive, fontSize = 10.sp)
                if (list.description.isNotBlank()) {
                    Spacer(Modifier.height(3.dp))
                    Text(list.description, color = C.inkFaint, fontSize = 11.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        list.songs.forEachIndexed { i, s -> SongRow(s, i, player) { player.play(s, list.songs) } }
    }
}

@Composable
private fun ChartsFooter() {
    Row(Modifier.fillMaxWidth().padding(vertical = 30.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(10.dp))
        Text("正在加载榜单", color = C.inkFaint, fontSize = 11.sp)
    }
}
