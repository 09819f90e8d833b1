/*
 * Renders a featured chart list as a banner: the cover fills a rounded, clickable box, a dark
 * gradient is layered over it, and the text and play row are pinned to the bottom-left corner.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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
