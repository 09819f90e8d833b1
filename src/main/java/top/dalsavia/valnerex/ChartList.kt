/*
 * Serializable chart record where every field has a default, so absent JSON keys decode to empty
 * values, and count goes through FlexString.
 */
package top.dalsavia.valnerex

import kotlinx.serialization.Serializable

@Serializable
data class ChartList(
    val id: String = "",
    val name: String = "",
    val tag: String = "",
    val description: String = "",
    @Serializable(with = FlexString::class)
    val count: String = "0",
    val cover: String = "",
    val songs: List<Song> = emptyList()
)
