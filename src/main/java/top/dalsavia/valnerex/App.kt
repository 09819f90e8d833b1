/*
 * Builds the app's root screen, choosing a side-rail layout when the width is over 840dp and a
 * bottom-navigation layout otherwise. Tab, search and query state and the single PlayerController
 * are remembered above the width check, so the selection survives a switch between the two
 * layouts. The player sheet and the splash are drawn last in the box, so they stack over the
 * navigation and content. The back key closes the open overlays one at a time.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

@Composable
fun App() {
    // Starts true so the splash covers the first frame; its callback clears the flag, which
    // triggers the fade-out.
    var splash by remember { mutableStateOf(true) }
    var tab by remember { mutableStateOf(0) }
    var searchOpen by remember { mutableStateOf(false) }
    // Set together with opening search and never cleared on close, so it keeps the last query
    // passed in.
    var seedQuery by remember { mutableStateOf("") }
    // One controller shared by the content, mini bar and sheet; remember keeps it across
    // recompositions.
    val player = remember { PlayerController() }

    BoxWithConstraints(Modifier.fillMaxSize().background(C.paper)) {
        val screenWidth = maxWidth
        // A strict comparison, so 900dp gets the side rail while exactly 840dp gets the phone
        // layout.
        val wide = screenWidth > 840.dp

        if (wide) {
            // 平板 / 桌面：侧边栏 + 主区（迷你播放器钉在主区底部）
            Row(Modifier.fillMaxSize()) {
                SideRail(tab) { tab = it }
                Box(Modifier.weight(1f).fillMaxHeight()) {
                    Column(Modifier.fillMaxSize()) {
                        Box(Modifier.weight(1f).fillMaxWidth()) {
                            // In order, the callbacks open search seeded with a query, jump to tab
                            // 1, and close search.
                            Content(screenWidth, tab, player, searchOpen, seedQuery,
                                { q -> seedQuery = q; searchOpen = true },
                                { tab = 1 },
                                { searchOpen = false },
                            )
                        }
                        // The tap is ignored with no current track, matching the sheet's
                        // visibility check below.
                        MiniBar(player) { if (player.current != null) player.sheetOpen = true }
                    }
                }
            }
        } else {
            // 手机：底部导航 + 迷你播放器
            Column(Modifier.fillMaxSize()) {
                Box(Modifier.weight(1f)) {
                    Content(screenWidth, tab, player, searchOpen, seedQuery,
                        { q -> seedQuery = q; searchOpen = true },
                        { tab = 1 },
                        { searchOpen = false },
                    )
                }
                MiniBar(player) { if (player.current != null) player.sheetOpen = true }
                BottomNav(tab) { tab = it }
            }
        }

        // 播放弹层：有当前曲目且已打开时从底部滑入
        androidx.compose.animation.AnimatedVisibility(
            visible = player.sheetOpen && player.current != null,
            enter = androidx.compose.animation.slideInVertically(
                androidx.compose.animation.core.tween(320)) { it },
            exit = androidx.compose.animation.slideOutVertically(
                androidx.compose.animation.core.tween(260)) { it },
        ) { PlayerSheet(player) }

        // 启动闪屏：淡出
        androidx.compose.animation.AnimatedVisibility(
            visible = splash,
            exit = androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(420)),
        ) { SplashScreen { splash = false } }
    }

    // 打开播放弹层或搜索页时，返回键优先收起它们。
    BackHandler(player.sheetOpen || searchOpen) {
        // If both are open, the first back press closes only the sheet and a second one closes
        // search.
        if (player.sheetOpen) player.sheetOpen = false else searchOpen = false
    }
}

/*
 * Draws a fixed-width vertical navigation column with a title block, four tab rows and a footer
 * pinned to the bottom. The caller owns the selected index and passes it in as tab. Each row
 * reports its own index through onSelect, so the caller must update tab to move the highlight.
 */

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

/*
 * Draws the app's four-tab bottom bar and reports taps back to the caller. The caller owns the
 * selected index: it passes it in as tab and receives the tapped index through onSelect, so the
 * highlight changes only when the caller recomposes with a new value. Each item compares its own
 * fixed index with tab to pick colour and weight.
 */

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

/*
 * Draws the compact player bar from the state that PlayerController exposes: the current track,
 * its position and duration, and whether it is playing. A thin strip at the top shows progress as
 * a share of the full width. Below it are the cover, the title and artists, and, only while a
 * track is loaded, round play or pause and next buttons that call straight back into the
 * controller. Tapping elsewhere on the bar calls onOpen.
 */

// Bottom bar with the current song, its progress, and the play and next controls.
@Composable
private fun MiniBar(p: PlayerController, onOpen: () -> Unit) {
    val cur = p.current
    // The zero check stops a division by zero before the duration is known. For example, position
    // 30000 and duration 120000 give 0.25, while a duration of 0 gives 0f and an empty strip.
    val prog = if (p.duration > 0) p.position.toFloat() / p.duration else 0f
    // The bar only reacts to taps while a track is loaded, so onOpen never fires when nothing is
    // playing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(C.card)
            .clickable(enabled = cur != null) { onOpen() },
    ) {
        // 进度条
        Box(Modifier.fillMaxWidth().height(2.dp).background(C.lineSoft)) {
            // The fraction is clamped to 0 to 1 because position can read past duration or below
            // zero. A raw value of 1.2 still draws a full strip instead of handing fillMaxWidth an
            // out-of-range fraction.
            Box(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(prog.coerceIn(0f, 1f))
                    .background(C.olive)
            )
        }
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Cover(cur?.cover ?: "", Modifier.size(40.dp), 6.dp)
            Spacer(Modifier.width(11.dp))
            // Weight 1f gives the text column all the width left over, so the buttons stay at the
            // right edge and long titles end in an ellipsis.
            Column(Modifier.weight(1f)) {
                // With no track, placeholder text is shown in the faint colour instead of the song
                // name.
                Text(
                    cur?.name ?: "未播放",
                    color = if (cur == null) C.inkFaint else C.ink,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = bodyFont,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    cur?.artists ?: "搜索一首歌开始",
                    color = C.inkFaint,
                    fontSize = 10.5.sp,
                    fontFamily = bodyFont,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The buttons exist only while a track is loaded, so toggle and next are never called
            // with nothing to play.
            if (cur != null) {
                // The interaction source is remembered, and the indication is null, so taps give
                // no ripple. The clip limits the touch area to the circle.
                Box(
                    Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .clickable(remember { MutableInteractionSource() }, null) { p.toggle() },
                    contentAlignment = Alignment.Center
                ) {
                    // The icon follows p.playing: Pause while playing, PlayArrow otherwise.
                    Icon(
                        if (p.playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        null,
                        modifier = Modifier.size(23.dp),
                        tint = C.ink
                    )
                }
                Spacer(Modifier.width(4.dp))
                Box(
                    Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .clickable(remember { MutableInteractionSource() }, null) { p.next() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Filled.SkipNext, null,
                        modifier = Modifier.size(21.dp),
                        tint = C.ink
                    )
                }
            }
        }
    }
}

/*
 * Chooses the screen to display from the search flag and the tab index, and centers it in a column
 * capped at 820 dp on screens wider than 840 dp.
 */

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
