/*
 * Compose UI tests that render App or a single screen against routes set on Hub, checking what
 * each shows and what taps do to a PlayerController. Data loads over HTTP, so shown waits up to
 * ten seconds for a text. serveCharts answers bootstrap with two lists and refuses every stream,
 * so play calls change state but no stream ever resolves.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import top.dalsavia.valnerex.Hub.freshPlayer
import top.dalsavia.valnerex.Hub.list
import top.dalsavia.valnerex.Hub.song
import top.dalsavia.valnerex.Hub.songOf
import top.dalsavia.valnerex.Hub.waitFor

/**
 * The opt-in covers waitUntilAtLeastOneExists, an experimental test API.
 */
@OptIn(ExperimentalTestApi::class)
class ScreensTest {
    /** Effects run on a test dispatcher, so what they write after an HTTP call lands on the test thread. */
    @get:Rule
    val rule = createComposeRule(StandardTestDispatcher())

    /**
     * The count 1283456 shows as 128.3万, and the quoted "56" stays 56, so counts are read both as
     * numbers and as strings.
     */
    private val hot = list("1", "热歌榜", "1283456", song("h1", name = "晴天"), song("h2", name = "稻香"))
    private val fresh = list("2", "新歌榜", "\"56\"", song("f1", name = "演员"))

    /**
     * Bootstrap nests the charts under data.official.lists.
     */
    private fun serveCharts() = Hub.serve(
        "/api/home/bootstrap" to { """{"ok":true,"data":{"ok":true,"official":{"lists":[$hot,$fresh]}}}""" },
        "/api/url" to Hub.refuse,
    )

    private fun shown(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 10_000)

    @Test
    fun appShowsTheSplashThenHomeWithTheBarOrTheRailByWidth() {
        serveCharts()
        var width by mutableStateOf(600.dp)
        // With the clock paused the splash is caught on screen, and advancing 3000 ms must remove
        // it.
        rule.mainClock.autoAdvance = false
        rule.setContent { ValnerexTheme { Box(Modifier.size(width, 700.dp)) { App() } } }
        rule.onNodeWithText("一个搜索框，听遍所有歌。").assertExists()
        rule.mainClock.advanceTimeBy(3_000)
        rule.onNodeWithText("一个搜索框，听遍所有歌。").assertDoesNotExist()
        rule.mainClock.autoAdvance = true
        // Auto-advance goes back on so the home load can finish.
        shown("播放整张")
        rule.onNodeWithContentDescription("音乐").assertExists()
        rule.onNodeWithText("v1.0.0 · 原生客户端").assertDoesNotExist()
        // At the narrow width the tab bar (found by its content description) shows and the version
        // label is hidden; at 1000 dp they swap as the rail takes over.
        width = 1000.dp
        rule.onNodeWithText("v1.0.0 · 原生客户端").assertExists()
        rule.onNodeWithContentDescription("音乐").assertDoesNotExist()
    }

    @Test
    fun homeShowsTheBootstrapListsAndTheHeroPlaysTheWholeList() {
        serveCharts()
        val player = freshPlayer()
        var opened = false
        // The third argument is the callback the '全部榜单 ›' link fires, and the tall fixed size
        // gives the screen room to lay out both lists.
        rule.setContent { ValnerexTheme { Box(Modifier.requiredSize(600.dp, 2000.dp)) { HomeScreen(player, {}, { opened = true }) } } }
        shown("播放整张")
        rule.onNodeWithText("新歌榜").assertExists()
        rule.onNodeWithText("全部榜单 ›").performSemanticsAction(SemanticsActions.OnClick)
        assertTrue(opened)
        rule.onNodeWithText("播放整张").performSemanticsAction(SemanticsActions.OnClick)
        // The hero plays the first song of the first list, with that list as the queue.
        assertEquals("h1", player.current?.id)
        assertEquals(listOf("h1", "h2"), player.queue.map { it.id })
    }

    @Test
    fun searchShowsTheCountAndRowsAndIgnoresBlankInput() {
        Hub.serve(
            "/api/search" to { p ->
                val items = if (p["q"] == "晴天") "${song("q1", name = "晴天")},${song("q2", name = "晴天2")}" else ""
                """{"ok":true,"keyword":"${p["q"]}","total":2,"items":[$items]}"""
            },
            "/api/url" to Hub.refuse,
        )
        val player = freshPlayer()
        rule.setContent { ValnerexTheme { SearchScreen(player, "", {}) } }
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        rule.onNodeWithText("搜索").performClick()
        rule.waitForIdle()
        // Blank input triggers no search request.
        assertTrue(Hub.calls("/api/search").isEmpty())
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("晴天")
        // The keyboard action searches just as the button does.
        rule.onNode(hasSetTextAction()).performImeAction()
        // The header takes the keyword and the total from the response.
        shown("「晴天」共 2 首")
        rule.onNodeWithText("晴天2").performClick()
        assertEquals("q2", player.current?.id)
        // A tapped row plays with all the results as its queue.
        assertEquals(2, player.queue.size)
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("无")
        rule.onNodeWithText("搜索").performClick()
        // Other keywords get empty items, which shows the empty-result text even though total is
        // 2.
        shown("没有找到")
    }

    @Test
    fun librarySwitchesBetweenFavouritesAndHistory() {
        Hub.serve("/api/url" to Hub.refuse)
        val player = freshPlayer()
        // Playing before composing puts l1 in history although its stream is refused, so the
        // history tab reads 1 and favourites reads 0.
        player.play(songOf(song("l1", name = "十年")))
        rule.setContent { ValnerexTheme { LibraryScreen(player) } }
        rule.onNodeWithText("还没有收藏").assertExists()
        rule.onNodeWithText("最近播放 1").performClick()
        rule.onNodeWithText("十年").assertExists()
        rule.onNodeWithText("收藏 0").performClick()
        rule.onNodeWithText("十年").assertDoesNotExist()
    }

    @Test
    fun mineShowsTheCounts() {
        val player = freshPlayer()
        player.toggleFav(songOf(song("m1")))
        player.toggleFav(songOf(song("m2")))
        rule.setContent { ValnerexTheme { MineScreen(player) } }
        // Two favourites and an empty history give the two counts.
        rule.onNodeWithText("2 首").assertExists()
        rule.onNodeWithText("0 首").assertExists()
    }

    @Test
    fun playerSheetCyclesTheLoopModeAndTogglesTheFavourite() {
        Hub.serve("/api/url" to Hub.refuse)
        val player = freshPlayer()
        player.play(songOf(song("v1")))
        waitFor { !player.loading }
        rule.setContent { ValnerexTheme { PlayerSheet(player) } }
        shown("v1不可播放")
        // Buttons are picked by position among PlayerSheet's clickable nodes: index 2 cycles the
        // loop mode and index 1 toggles the favourite, so reordering the sheet breaks this test.
        val buttons = rule.onAllNodes(hasClickAction())
        for (mode in listOf("单曲循环", "随机播放", "顺序播放")) {
            buttons[2].performClick()
            // Each label pairs the mode with the song's sourceName from Hub.song.
            rule.onNodeWithText("$mode  ·  源s").assertExists()
        }
        buttons[1].performClick()
        assertTrue(player.isFav)
        buttons[1].performClick()
        assertFalse(player.isFav)
    }

    @Test
    fun tabsSwitchScreens() {
        serveCharts()
        rule.setContent { ValnerexTheme { Box(Modifier.size(600.dp, 700.dp)) { App() } } }
        shown("播放整张")
        rule.onNodeWithText("榜单").performClick()
        // A chart row shows its tag and its formatted count.
        shown("T1 · 128.3万 次播放")
        rule.onNodeWithText("收藏").performClick()
        shown("我的收藏")
        rule.onNodeWithText("我的").performClick()
        shown("收藏歌曲")
        rule.onNodeWithText("音乐").performClick()
        shown("播放整张")
    }

    @Test
    fun chartsTabListsEveryChart() {
        serveCharts()
        rule.setContent { ValnerexTheme { Box(Modifier.requiredSize(600.dp, 2000.dp)) { ChartsScreen(freshPlayer()) } } }
        shown("T1 · 128.3万 次播放")
        shown("T2 · 56 次播放")
        // The loading text is gone once the lists are shown.
        rule.onNodeWithText("正在加载榜单").assertDoesNotExist()
    }
}
