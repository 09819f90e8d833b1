/*
 * Draws the compact player bar from the state that PlayerController exposes: the current track,
 * its position and duration, and whether it is playing. A thin strip at the top shows progress as
 * a share of the full width. Below it are the cover, the title and artists, and, only while a
 * track is loaded, round play or pause and next buttons that call straight back into the
 * controller. Tapping elsewhere on the bar calls onOpen.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.ranges.coerceIn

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
