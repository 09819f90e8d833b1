/*
 * Renders a song search page that keeps the live field text separate from the submitted keyword,
 * so typing alone never fetches. Every way of submitting (the keyboard search action, the 搜索
 * button, a hot-word chip) goes through doSearch, which sets keyword and bumps searchId. A
 * LaunchedEffect keyed on those two values calls Api.search and clears loading. Until the first
 * submit, hot-word chips are shown. After that, a header with a count and a play-all button
 * appears above skeleton rows, an empty message or the result list. On entry the field is either
 * focused or searched at once with initialQuery.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.ensureActive

/**
 * Suggestions shown as chips before any search; picking one fills the field and searches it
 * immediately.
 */
private val hotWords = listOf("周杰伦", "晴天", "告白气球", "林俊杰", "陈奕迅", "薛之谦", "稻香", "孤勇者")

@Composable
fun SearchScreen(player: PlayerController, initialQuery: String, onBack: () -> Unit) {
    // Holds the text being edited; remember has no key, so a later change to initialQuery is not
    // picked up while this screen stays composed.
    var query by remember { mutableStateOf(initialQuery) }
    var results by remember { mutableStateOf<List<Song>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    // Set to true on the first submit and never reset here, so clearing the field does not bring
    // the hot-word view back.
    var searched by remember { mutableStateOf(false) }
    // The trimmed, submitted text; it starts empty so the fetch effect does nothing on first
    // composition.
    var keyword by remember { mutableStateOf("") }
    // bumped on every search so repeating the same keyword fetches again
    var searchId by remember { mutableStateOf(0) }
    val focus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current

    // Blank input such as "   " returns early with no state change, leaving earlier results
    // visible. Otherwise it clears results and sets loading so the skeleton shows, then bumps
    // searchId so resubmitting the same keyword still retriggers the fetch.
    fun doSearch(q: String) {
        val k = q.trim()
        if (k.isBlank()) return
        keyboard?.hide()
        keyword = k; loading = true; searched = true; results = emptyList()
        searchId++
    }
    // Restarts whenever keyword or searchId changes; the blank check covers the initial empty
    // keyword.
    LaunchedEffect(keyword, searchId) {
        if (keyword.isBlank()) return@LaunchedEffect
        // Asks for up to 40 songs; any failure becomes an empty list, so an error shows the same
        // 没有找到 panel as a search with no matches.
        val found = runCatching { Api.search(keyword, 40) }.getOrDefault(emptyList())
        // A newer search cancels this one and Api.search turns that into an empty list; the
        // cancelled one stops here, so the newer one's skeleton stays until its own answer.
        ensureActive()
        results = found
        loading = false
    }
    // Runs once per entry into composition; the focus request is wrapped in runCatching so a
    // failed request does not throw.
    LaunchedEffect(Unit) { if (initialQuery.isBlank()) runCatching { focus.requestFocus() } else doSearch(initialQuery) }

    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        // header
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Back button with indication disabled, so a tap shows no ripple.
            Box(Modifier.size(36.dp).clip(CircleShape).clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) { onBack() }, contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.ArrowBack, null, modifier = Modifier.size(20.dp), tint = C.ink)
            }
            Spacer(Modifier.width(4.dp))
            Row(Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(C.card).padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Search, null, modifier = Modifier.size(16.dp), tint = C.inkFaint)
                Spacer(Modifier.width(8.dp))
                Box(Modifier.weight(1f)) {
                    // Placeholder drawn in the same Box underneath the field, shown only while the
                    // field is empty.
                    if (query.isEmpty()) Text("搜歌名、歌手、专辑", color = C.inkFaint, fontSize = 13.sp)
                    // The keyboard's search action submits whatever is currently typed.
                    BasicTextField(value = query, onValueChange = { query = it }, singleLine = true, textStyle = TextStyle(color = C.ink, fontSize = 13.sp), cursorBrush = SolidColor(C.olive),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = { doSearch(query) }),
                        modifier = Modifier.fillMaxWidth().focusRequester(focus))
                }
                // Clears only the field text; keyword and results stay until the next submit.
                if (query.isNotEmpty()) Icon(Icons.Filled.Close, null, modifier = Modifier.size(15.dp).clickable { query = "" }, tint = C.inkFaint)
            }
            Spacer(Modifier.width(8.dp))
            // Text-styled submit button, equivalent to the keyboard search action.
            Text("搜索", color = C.olive, fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable { doSearch(query) }.padding(horizontal = 8.dp, vertical = 6.dp))
        }

        if (!searched) {
            Column(Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
                Spacer(Modifier.height(10.dp))
                Text("大家都在搜", color = C.ink, fontSize = 17.sp, fontFamily = displayFont)
                Spacer(Modifier.height(12.dp))
                // Writes the chip's word into the field as well, so the field matches the keyword
                // being searched.
                FlowRowSimple(hotWords) { w -> query = w; doSearch(w) }
                Spacer(Modifier.height(30.dp))
                Text("五个音源同时找，同名同曲只合并成一条。", color = C.inkFaint, fontSize = 11.sp, lineHeight = 17.sp)
            }
        } else {
            Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                // While loading it shows the keyword alone; afterwards, for example, 12 results
                // for 晴天 read 「晴天」共 12 首.
                Text(if (loading) "正在搜索「$keyword」" else "「$keyword」共 ${results.size} 首", color = C.inkSoft, fontSize = 11.sp)
                Spacer(Modifier.weight(1f))
                // Starts the first result with the whole list as the queue; it stays hidden during
                // loading because doSearch empties results.
                if (results.isNotEmpty()) Row(Modifier.clip(RoundedCornerShape(20.dp)).background(C.ink).clickable { player.play(results.first(), results) }.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.PlayArrow, null, modifier = Modifier.size(14.dp), tint = C.paper); Spacer(Modifier.width(4.dp)); Text("播放全部", color = C.paper, fontSize = 10.5.sp)
                }
            }
            if (loading) {
                Column(Modifier.padding(horizontal = 20.dp, vertical = 10.dp)) {
                    // Eight grey placeholder rows shaped like SongRow (cover square plus two text
                    // bars) stand in while the fetch runs.
                    repeat(8) {
                        Row(Modifier.padding(vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.size(44.dp).clip(RoundedCornerShape(7.dp)).background(C.paperDeep))
                            Spacer(Modifier.width(11.dp))
                            Column { Box(Modifier.width(140.dp).height(11.dp).clip(RoundedCornerShape(3.dp)).background(C.paperDeep)); Spacer(Modifier.height(6.dp))
                                Box(Modifier.width(80.dp).height(8.dp).clip(RoundedCornerShape(3.dp)).background(C.paperDeep.copy(alpha = .7f))) }
                        }
                    }
                }
            } else if (results.isEmpty()) {
                Column(Modifier.fillMaxWidth().padding(40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("没有找到", color = C.ink, fontSize = 16.sp, fontFamily = displayFont)
                    Spacer(Modifier.height(6.dp)); Text("换个关键词，或者只输歌名试试", color = C.inkFaint, fontSize = 11.sp)
                }
            } else {
                LazyColumn(contentPadding = PaddingValues(horizontal = 20.dp, vertical = 4.dp)) {
                    // Each row gets its index, and a tap plays that song with the full result list
                    // as its queue.
                    itemsIndexed(results) { i, s -> SongRow(s, i, player) { player.play(s, results) } }
                }
            }
        }
    }
}

/**
 * Lays out chips in a fixed grid instead of measuring widths. The eight hot words split into rows
 * of 3, 3 and 2, and the short last row stays left-aligned.
 */
@Composable
private fun FlowRowSimple(items: List<String>, onPick: (String) -> Unit) {
    // three chips per row
    Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
        items.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
                // Each chip is limited to one line and ellipsized, so a long word cannot wrap and
                // change the row height.
                row.forEach { w -> Box(Modifier.clip(RoundedCornerShape(20.dp)).background(C.card).clickable { onPick(w) }.padding(horizontal = 15.dp, vertical = 8.dp)) { Text(w, color = C.inkSoft, fontSize = 12.sp, maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis) } }
            }
        }
    }
}
