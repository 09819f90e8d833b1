/*
 * Launches the Compose desktop application showing App; BackHandler keeps its signature but
 * ignores both arguments.
 */
package top.dalsavia.valnerex

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

@Composable
fun BackHandler(enabled: Boolean, onBack: () -> Unit) {
    // Does nothing on desktop.
}

fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Valnerex Sound") {
        ValnerexTheme { App() }
    }
}
