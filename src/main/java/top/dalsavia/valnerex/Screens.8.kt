/*
 * Builds the profile screen as one centered column that fills the screen, reading only the
 * favorite and history counts from the player controller and drawing everything else from fixed
 * text and theme colors.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The mine screen: a header with the logo, the app name and version,
// a column of info rows and a footer note.
@Composable
fun MineScreen(player: PlayerController) {
    // Status-bar padding comes after fillMaxSize, so the header starts below the system bar while
    // the background still fills the whole screen.
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(40.dp))
        // Clipping comes before background, so the ink fill is painted only inside the circle; in
        // the reverse order it would be a square.
        Box(modifier = Modifier.size(72.dp).clip(androidx.compose.foundation.shape.CircleShape).background(C.ink),
            contentAlignment = Alignment.Center) {
            Text("朔", color = C.paper, fontSize = 28.sp, fontFamily = displayFont)
        }
        Spacer(Modifier.height(14.dp))
        Text("VALNEREX SOUND", color = C.ink, fontSize = 18.sp, fontFamily = displayFont, letterSpacing = 2.sp)
        Spacer(Modifier.height(4.dp))
        Text("朔声 · v1.0.0", color = C.inkFaint, fontSize = 11.sp)

        Spacer(Modifier.height(30.dp))
        // Start alignment overrides the parent's centering, so the info rows line up on the left.
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
            InfoRow("收藏歌曲", "${player.favorites.size} 首")
            InfoRow("最近播放", "${player.history.size} 首")
            InfoRow("音源", "五源合并 · 统一播放")
            InfoRow("会员", "VIP 曲目非会员为 30 秒试听")
            InfoRow("官网", "site.example")
            InfoRow("技术支持", "示例工作室 DEMO STUDIO")
        }

        // The weight takes all leftover height in the full-size column, which pushes the footer
        // note to the bottom edge.
        Spacer(Modifier.weight(1f))
        Text("所有音频由第三方音源提供，本站仅做检索与播放整合。",
            color = C.inkFaint, fontSize = 9.5.sp, lineHeight = 14.sp,
            modifier = Modifier.padding(bottom = 24.dp))
    }
}
