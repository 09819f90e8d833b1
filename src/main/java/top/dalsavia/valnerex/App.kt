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
