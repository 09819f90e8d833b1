/*
 * Draws the full-screen player sheet from a PlayerController, reading its current song, position,
 * duration, play state, queue, loop mode, error and trial fields, and sending every tap back as a
 * controller call or by setting sheetOpen. Nothing here holds playback state of its own, so
 * whenever those controller values change the sheet redraws from them. The layout stacks three
 * layers: a blurred cover backdrop, a darkening gradient and a centred column with the top bar,
 * vinyl, track text, notices, scrub bar, transport row and footer. RoundIcon gives each small
 * button a 42dp circular tap target with no press ripple.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp

/**
 * The full-screen player sheet: a spinning vinyl with a tonearm over a soft
 * radial spotlight, followed by the track info, scrub bar and transport controls.
 */
@Composable
fun PlayerSheet(player: PlayerController) {
    // With no current song the sheet draws nothing at all, so everything below may assume a
    // non-null song.
    val song = player.current ?: return
    // Elapsed time as a fraction of the track length, for example 90000 of 180000 gives 0.5. A
    // duration of zero or less gives 0f, so there is never a division by zero while the length is
    // still unknown.
    val progress = if (player.duration > 0) player.position.toFloat() / player.duration else 0f

    // Box children draw in order, so the backdrop goes down first, the gradient next and the
    // content column on top of both.
    Box(
        Modifier
            .fillMaxSize()
            .background(C.black)
    ) {
        // Blurred cover-art backdrop under a gradient that darkens toward the bottom.
        if (song.cover.isNotBlank()) {
            // Drawn only when the song has a cover. It fills the top 62% of the height, blurred by
            // 80dp and faded to 30% opacity over the black background.
            AsyncImage(
                model = song.cover,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.62f)
                    .blur(80.dp)
                    .alpha(0.3f),
            )
        }
        // The gradient darkens to fully opaque black at the bottom, which hides the lower edge of
        // the 62% high backdrop and keeps the lower text readable.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Black.copy(alpha = .30f),
                        .42f to Color.Black.copy(alpha = .72f),
                        1f to Color.Black,
                    ),
                ),
        )

        // widthIn before fillMaxWidth caps the column at 560dp on wide screens, where align
        // centres it. System-bar insets come before the inner padding, so the 26dp and 10dp
        // margins are added on top of the insets.
        Column(
            Modifier
                .fillMaxHeight()
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .align(Alignment.Center)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = 26.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // ── top bar ──
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The sheet has no close logic of its own: it closes by setting the controller's
                // sheetOpen flag to false.
                RoundIcon(onClick = { player.sheetOpen = false }) {
                    Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null,
                        modifier = Modifier.size(26.dp), tint = Color.White.copy(alpha = .85f))
                }
                // Two spacers of equal weight split the free space evenly, so the label column
                // stays centred between the two 42dp buttons.
                Spacer(Modifier.weight(1f))
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("正在播放", color = Color.White.copy(alpha = .55f), fontSize = 9.sp,
                        fontFamily = bodyFont, letterSpacing = 3.sp)
                    Spacer(Modifier.height(3.dp))
                    // The count comes straight from the controller's queue size and changes
                    // whenever the queue does.
                    Text("${player.queue.size} 首 · 队列", color = Color.White.copy(alpha = .35f), fontSize = 9.sp)
                }
                Spacer(Modifier.weight(1f))
                // Like toggle in the top bar.
                RoundIcon(onClick = { player.toggleFav() }) {
                    // Both the heart icon and its tint follow isFav, so the button changes right
                    // after toggleFav updates that value.
                    Icon(
                        if (player.isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = null,
                        modifier = Modifier.size(21.dp),
                        tint = if (player.isFav) Color(0xFFE06A5A) else Color.White.copy(alpha = .85f),
                    )
                }
            }

            // ── vinyl ──
            BoxWithConstraints(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Disc size is bounded by both the width and the height so the
                // vinyl and its tonearm fit on short screens.
                val d = minOf(maxWidth * 0.86f, maxHeight * 0.96f).coerceAtMost(368.dp)
                // d is the smaller of 86% of the width and 96% of the height, capped at 368dp. In
                // a 400×300dp area that gives min(344, 288) = 288dp. Children sit top-start by
                // default, so only the tonearm needs its own alignment.
                Box(Modifier.size(d), contentAlignment = Alignment.TopStart) {
                    // Soft spotlight behind the disc (no rim).
                    Box(
                        Modifier
                            .fillMaxSize()
                            .blur(40.dp)
                            .background(
                                Brush.radialGradient(listOf(Color.White.copy(alpha = .10f), Color.Transparent)),
                                CircleShape,
                            ),
                    )
                    // The disc spins while playing; the tonearm follows the same state.
                    VinylDisc(d, cover = song.cover, spinning = player.playing, modifier = Modifier.fillMaxSize())
                    // The tonearm is 52% of the disc and is pushed 4% right and 2% up from the
                    // top-end corner. For d = 368dp it is about 191dp square, moved about 15dp
                    // right and 7dp up, so it hangs past the disc's corner.
                    Tonearm(
                        active = player.playing,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(d * 0.52f)
                            .offset(d * 0.04f, -(d * 0.02f)),
                    )
                }
            }

            // ── title / artist ──
            Text(
                song.name,
                color = Color.White,
                fontSize = 21.sp,
                fontFamily = displayFont,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 28.sp,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(7.dp))
            Text(
                song.artists,
                color = Color.White.copy(alpha = .55f),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            // ── resolve error / VIP trial notices, surfaced from the player ──
            if (player.error != null) {
                Spacer(Modifier.height(8.dp))
                // The elvis fallback is needed because Kotlin cannot smart-cast a property of
                // another class after the null check, even though the check above already rules
                // out null.
                Text(player.error ?: "", color = Color(0xFFE0857A), fontSize = 10.sp, textAlign = TextAlign.Center, maxLines = 2)
            }
            // The badge shows only while trialLeft is above zero, and it shows the remaining
            // seconds as the controller reports them.
            if (player.trialLeft > 0) {
                Spacer(Modifier.height(8.dp))
                Box(
                    Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color.White.copy(alpha = .10f))
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                ) { Text("会员曲目 · 试听 ${player.trialLeft} 秒", color = C.gold, fontSize = 9.sp) }
            }
            Spacer(Modifier.height(22.dp))

            // ── hairline scrub bar ──
            ThinSlider(progress, { player.seek(it) }, thumb = Color.White.copy(alpha = .92f), track = Color.White.copy(alpha = .16f))
            // Elapsed time on the left and total length on the right, with a weighted spacer
            // pushing them to opposite ends under the bar.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(fmtTime(player.position), color = Color.White.copy(alpha = .45f), fontSize = 9.5.sp)
                Spacer(Modifier.weight(1f))
                // Until the player knows a positive duration, the song's durationMs is shown
                // instead. During that time the bar stays at 0 because progress only uses the
                // player's duration.
                Text(
                    fmtTime(if (player.duration > 0) player.duration else song.durationMs),
                    color = Color.White.copy(alpha = .45f), fontSize = 9.5.sp,
                )
            }
            Spacer(Modifier.height(18.dp))

            // ── transport + mode ──
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                // loopMode 1 shows repeat-one and 2 shows shuffle; any other value shows plain
                // repeat. Only mode 0 is drawn dimmed, so every other value looks active.
                RoundIcon(onClick = { player.cycleLoop() }) {
                    val icon = when (player.loopMode) {
                        1 -> Icons.Filled.RepeatOne
                        2 -> Icons.Filled.Shuffle
                        else -> Icons.Filled.Repeat
                    }
                    Icon(icon, contentDescription = null, modifier = Modifier.size(19.dp),
                        tint = if (player.loopMode == 0) Color.White.copy(alpha = .5f) else Color.White)
                }
                RoundIcon(onClick = { player.prev() }) { Icon(Icons.Filled.SkipPrevious, null, Modifier.size(30.dp), tint = Color.White) }
                // The central white play/pause button.
                val playSrc = remember { MutableInteractionSource() }
                // The 66dp button uses its own remembered interaction source with no indication,
                // so pressing it gives no ripple.
                Box(
                    Modifier
                        .size(66.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable(interactionSource = playSrc, indication = null) { player.toggle() },
                    contentAlignment = Alignment.Center,
                ) {
                    // While the track is loading, three dots replace the play or pause icon. The
                    // tap still calls toggle in that state.
                    if (player.loading)
                        Text("···", color = C.ink, fontSize = 18.sp)
                    else
                        Icon(
                            if (player.playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            null,
                            Modifier.size(36.dp),
                            tint = C.black,
                        )
                }
                RoundIcon(onClick = { player.next() }) { Icon(Icons.Filled.SkipNext, null, Modifier.size(30.dp), tint = Color.White) }
                // Like the collapse arrow, this sets sheetOpen to false.
                RoundIcon(onClick = { player.sheetOpen = false }) {
                    Icon(Icons.Filled.QueueMusic, null, Modifier.size(21.dp), tint = Color.White.copy(alpha = .85f))
                }
            }

            Spacer(Modifier.height(18.dp))
            // ── footer ──
            val modeTxt = when (player.loopMode) { 1 -> "单曲循环"; 2 -> "随机播放"; else -> "顺序播放" }
            // When sourceName is blank, the raw source value is shown instead.
            val srcSub = song.sourceName.ifBlank { song.source }
            Text(
                "$modeTxt  ·  $srcSub",
                color = Color.White.copy(alpha = .30f),
                fontSize = 8.5.sp,
                letterSpacing = .8.sp,
            )
            Spacer(Modifier.height(14.dp))
        }
    }
}

/**
 * Gives a 42dp circular tap target. Its content is centred, and the caller decides the icon size
 * and tint.
 */
@Composable
private fun RoundIcon(onClick: () -> Unit, content: @Composable () -> Unit) {
    // remember keeps one interaction source for each call site across recompositions. With
    // indication null, a press shows no visual feedback.
    val src = remember { MutableInteractionSource() }
    Box(
        Modifier
            .size(42.dp)
            .clip(CircleShape)
            .clickable(interactionSource = src, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/**
 * A dark disc with the cover as its centre label. It turns while spinning and keeps its angle when
 * paused, resuming from there.
 */
@Composable
private fun VinylDisc(d: Dp, cover: String, spinning: Boolean, modifier: Modifier) {
    val angle = remember { Animatable(0f) }
    LaunchedEffect(spinning) {
        while (spinning) {
            angle.animateTo(angle.value + 360f, tween(14_000, easing = LinearEasing))
            angle.snapTo(angle.value % 360f)
        }
    }
    Box(modifier.rotate(angle.value).clip(CircleShape).background(C.vinyl), contentAlignment = Alignment.Center) {
        Cover(cover, Modifier.size(d * 0.40f), d * 0.20f)
    }
}

/** The tonearm: one solid bar pivoting at the top-end corner, swung onto the disc while active. */
@Composable
private fun Tonearm(active: Boolean, modifier: Modifier) {
    val swing by animateFloatAsState(if (active) 28f else 0f, tween(600))
    Canvas(modifier) {
        val pivot = Offset(size.width * 0.8f, size.height * 0.1f)
        rotate(swing, pivot) {
            drawLine(Color(0xFFD8D2C0), pivot, Offset(size.width * 0.8f, size.height * 0.85f), strokeWidth = size.width * 0.045f, cap = StrokeCap.Round)
        }
    }
}

/** A hairline track with the played part and a thumb at value; a tap or drag reports 0..1 to onChange. */
@Composable
private fun ThinSlider(value: Float, onChange: (Float) -> Unit, thumb: Color, track: Color) {
    val v = value.coerceIn(0f, 1f)
    Box(
        Modifier
            .fillMaxWidth()
            .height(24.dp)
            .pointerInput(onChange) { detectTapGestures { onChange(it.x / size.width) } }
            .pointerInput(onChange) { detectHorizontalDragGestures { change, _ -> onChange(change.position.x / size.width) } },
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(Modifier.fillMaxWidth().height(2.dp).background(track))
        Box(Modifier.fillMaxWidth(v).height(2.dp).background(thumb))
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            Box(Modifier.offset(x = maxWidth * v - 5.dp).size(10.dp).clip(CircleShape).background(thumb))
        }
    }
}
