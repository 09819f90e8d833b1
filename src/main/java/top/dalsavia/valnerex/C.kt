/*
 * Shared ARGB color constants held in object C; every value is fully opaque except line and
 * lineSoft.
 */
package top.dalsavia.valnerex

import androidx.compose.ui.graphics.Color

object C {
    val paper = Color(0xFFF5F2E7)
    val paperDeep = Color(0xFFEDE7D5)
    val card = Color(0xFFFCFAF2)
    val ink = Color(0xFF16211A)
    val inkSoft = Color(0xFF596356)
    val inkFaint = Color(0xFF8C9488)
    val olive = Color(0xFF5B7144)
    val lime = Color(0xFFC7D7A4)
    /**
     * Same RGB as ink with alpha 0x1F, about 12% opacity; lineSoft uses 0x10, about 6%.
     */
    val line = Color(0x1F16211A)
    val lineSoft = Color(0x1016211A)
    val danger = Color(0xFFB3402F)
    val black = Color(0xFF0C0C0C)
    val vinyl = Color(0xFF111111)
    val gold = Color(0xFFC9A227)
}
