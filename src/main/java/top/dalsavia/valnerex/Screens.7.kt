/*
 * Renders the library screen from the player's favourites and history lists, switching between
 * them with a local tab index. The index lives in remembered state, so tapping a tab recomposes
 * the screen, restyles the two chips and swaps the list shown. An empty list gets a centred
 * message in place of the lazy list, and each entry of a non-empty list is drawn by a Row call.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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
                itemsIndexed(list) { _, item -> Row(player, item, list) }
            }
        }
    }
}
