/*
 * Carries one serializable playback answer; every field has a default, so missing keys decode to
 * empty values.
 */
package top.dalsavia.valnerex

import kotlinx.serialization.Serializable

@Serializable
data class PlayInfo(
    val ok: Boolean = false,
    val stream: String = "",
    val trial: Boolean = false,
    val previewSeconds: Int = 0,
    val requiresMembership: Boolean = false,
    val error: String = ""
)
