/*
 * Compose building blocks for a screen: a clickable chart card that stacks a cover with a tag
 * badge over the chart's name and song count, and a round back button. Both take a click callback
 * and hold no state of their own.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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
            fontFamily = BodyFont,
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
