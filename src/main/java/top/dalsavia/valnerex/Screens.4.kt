/*
 * Draws a rounded, tappable search bar with a hint and a small badge, and reports a tap through
 * onSearch with an empty query; it holds no state and runs no search itself.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Search bar placeholder; tapping it opens search with an empty query.
@Composable
private fun SearchEntry(onSearch: (String) -> Unit) {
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
