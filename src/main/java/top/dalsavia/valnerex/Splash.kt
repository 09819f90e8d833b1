/*
 * Shows a timed splash screen that fades and scales in a radial-shadow graphic, a title block, a
 * tagline and a footer in staggered order, then calls onFinish. Five LaunchedEffect(Unit)
 * coroutines start together on first composition and run concurrently; their own delays create the
 * stagger. Each element reads its Animatable inside graphicsLayer, so animation frames update
 * draw-layer properties only. The onFinish timer is independent of the animations.
 */
package top.dalsavia.valnerex

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onFinish: () -> Unit) {
    // Remembered so values survive recomposition; the starting values are what shows before the
    // effects run, e.g. the disc at 82% scale and fully transparent.
    val discScale = remember { Animatable(0.82f) }
    val discAlpha = remember { Animatable(0f) }
    val titleAlpha = remember { Animatable(0f) }
    val titleShift = remember { Animatable(18f) }
    val tagAlpha = remember { Animatable(0f) }
    val footerAlpha = remember { Animatable(0f) }

    // The two steps run in sequence in one coroutine: the disc becomes fully opaque at 520 ms
    // while still at 0.82 scale, then grows to full size by about 1620 ms.
    LaunchedEffect(Unit) {
        discAlpha.animateTo(1f, tween(520))
        discScale.animateTo(1f, tween(1100, easing = FastOutSlowInEasing))
    }
    // The title fades in from 260 to 820 ms, then slides up 18 px into place until about 1520 ms;
    // translationY is in pixels, not dp.
    LaunchedEffect(Unit) { delay(260); titleAlpha.animateTo(1f, tween(560)); titleShift.animateTo(0f, tween(700, easing = FastOutSlowInEasing)) }
    // The tagline fades in from 520 to 1140 ms.
    LaunchedEffect(Unit) { delay(520); tagAlpha.animateTo(1f, tween(620)) }
    // The footer fades in from 700 to 1320 ms.
    LaunchedEffect(Unit) { delay(700); footerAlpha.animateTo(1f, tween(620)) }
    // onFinish fires at 2050 ms, after every animation above has ended. With a Unit key it runs
    // once per entry into composition, and it is cancelled if the screen leaves composition first.
    LaunchedEffect(Unit) { delay(2050); onFinish() }

    Box(Modifier.fillMaxSize().background(C.paper)) {
        // 背景：一圈极淡的辉晕
        Canvas(Modifier.fillMaxSize()) {
            // The glow is centred horizontally at 42% of the height, and its gradient fades to
            // transparent at the circle's edge; on a 400 px-wide canvas the radius is 340 px.
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(Color(0x14C7D7A4), Color.Transparent),
                    center = Offset(size.width / 2f, size.height * 0.42f),
                    radius = size.width * 0.85f
                ),
                radius = size.width * 0.85f,
                center = Offset(size.width / 2f, size.height * 0.42f)
            )
        }

        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This weighted spacer and the one below share the leftover height equally, so the
            // disc, title and tagline sit vertically centred, with the footer pinned below.
            Spacer(Modifier.weight(1f))

            // —— 主视觉：随缩放与透明度淡入 ——
            BoxWithConstraints(
                modifier = Modifier
                    .graphicsLayer { scaleX = discScale.value; scaleY = discScale.value; alpha = discAlpha.value }
            ) {
                val tapePeek = 32.dp
                // For example, with maxWidth 336 dp, tapeSize is (336 − 32) × 0.88 ≈ 267.5 dp, and
                // the canvas height is (267.5 × 0.88 + 16) × 0.992 ≈ 249.4 dp.
                val tapeSize = (maxWidth - tapePeek) * 0.88f
                Canvas(
                    modifier = Modifier
                        .width((tapeSize * 1.72f) * 0.992f)
                        .height((tapeSize * 0.88f + 16.dp) * 0.992f)
                        .align(Alignment.BottomCenter)
                ) {
                    // The shadow is centred in the canvas and reaches 60% of its shorter side.
                    // Past that radius the rect is transparent, so the fill reads as a soft round
                    // shadow.
                    drawRect(brush = Brush.radialGradient(listOf(C.ink.copy(alpha = 0.18f), Color.Transparent), center = center, radius = size.minDimension * 0.6f))
                }
            }

            Spacer(Modifier.height(56.dp))

            // —— 品牌名 + 装饰线 ——
            Column(
                modifier = Modifier.graphicsLayer { alpha = titleAlpha.value; translationY = titleShift.value },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "VALNEREX SOUND", color = C.ink, fontSize = 27.sp, fontWeight = FontWeight.Medium,
                    fontFamily = displayFont, letterSpacing = 4.sp
                )
                Spacer(Modifier.height(12.dp))
                // A 1 px line along the top edge of a 38 dp box, tinted at 28% alpha.
                Canvas(modifier = Modifier.width(38.dp).height(1.dp)) {
                    drawLine(C.ink.copy(alpha = 0.28f), Offset.Zero, Offset(size.width, 0f), 1f)
                }
                Spacer(Modifier.height(14.dp))
                Text(
                    "\u6714 \u58f0", color = C.inkSoft, fontSize = 13.sp, fontFamily = displayFont,
                    letterSpacing = 6.sp
                )
            }

            Spacer(Modifier.height(26.dp))

            // —— 标语 ——
            Text(
                "一个搜索框，听遍所有歌。",
                modifier = Modifier.graphicsLayer { alpha = tagAlpha.value },
                color = C.olive, fontSize = 15.sp, fontFamily = displayFont, textAlign = TextAlign.Center
            )

            Spacer(Modifier.weight(1f))

            // —— 底部签名 ——
            Column(
                modifier = Modifier.padding(bottom = 44.dp).graphicsLayer { alpha = footerAlpha.value },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "多源搜索 · 同曲合并 · 统一播放",
                    color = C.inkFaint, fontSize = 10.sp, fontFamily = bodyFont, letterSpacing = 1.6.sp
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    "VALNEREX LAB · 朔境实验室",
                    color = C.inkFaint.copy(alpha = 0.75f), fontSize = 9.sp,
                    fontFamily = bodyFont, letterSpacing = 1.2.sp
                )
            }
        }
    }
}
