/*
 * Wraps content in a Material 3 light theme whose display, headline and title styles use the serif
 * family and whose smaller styles use sans-serif; it also defines shared text formatters for play
 * durations and counts.
 */
package top.dalsavia.valnerex

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val displayFont: FontFamily = FontFamily.Serif

val bodyFont: FontFamily = FontFamily.SansSerif

@Composable
fun ValnerexTheme(content: @Composable () -> Unit) {
    // Roles not set here keep lightColorScheme's defaults.
    val scheme = lightColorScheme(
        primary = C.olive,
        onPrimary = Color.White,
        background = C.paper,
        onBackground = C.ink,
        surface = C.card,
        onSurface = C.ink,
        surfaceVariant = C.paperDeep,
        onSurfaceVariant = C.inkSoft,
        outline = C.line
    )
    val typo = Typography(
        displayLarge = TextStyle(
            fontSize = 40.sp, fontWeight = FontWeight.Medium,
            fontFamily = displayFont, letterSpacing = (-0.5).sp
        ),
        headlineMedium = TextStyle(
            fontSize = 26.sp, fontWeight = FontWeight.Medium,
            fontFamily = displayFont
        ),
        titleLarge = TextStyle(
            fontSize = 20.sp, fontWeight = FontWeight.Medium,
            fontFamily = displayFont
        ),
        titleMedium = TextStyle(
            fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
            fontFamily = bodyFont
        ),
        bodyMedium = TextStyle(fontSize = 14.sp, fontFamily = bodyFont),
        bodySmall = TextStyle(fontSize = 12.sp, fontFamily = bodyFont),
        labelSmall = TextStyle(
            fontSize = 10.sp, letterSpacing = 1.2.sp,
            fontFamily = bodyFont
        )
    )
    MaterialTheme(colorScheme = scheme, typography = typo, content = content)
}

// ─── 共用格式化 ───────────────────────────────────────
fun fmtTime(ms: Long): String {
    // Zero or negative input renders as 0:00, and minutes never roll into hours, so 3,725,000 ms
    // gives 62:05.
    if (ms <= 0) return "0:00"
    // Partial seconds are truncated, so 59,999 ms shows 0:59.
    val s = ms / 1000
    val m = s / 60
    val r = s % 60
    return "$m:${if (r < 10) "0$r" else "$r"}"
}

fun fmtCount(s: String): String {
    // Non-numeric text, including numbers beyond Int range, is returned unchanged.
    val n = s.toIntOrNull() ?: return s
    return when {
        // Counts of ten thousand or more show in units of 万 with one truncated decimal, so 123456
        // gives 12.3万; smaller counts print as they are.
        n >= 10000 -> "${n / 10000}.${(n % 10000) / 1000}万"
        else -> "$n"
    }
}
