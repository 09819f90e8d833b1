/*
 * Serializable artist reply; missing fields decode as false and an empty list.
 */
package top.dalsavia.valnerex

import kotlinx.serialization.Serializable

@Serializable
data class ArtistResp(
    val ok: Boolean = false,
    val items: List<Song> = emptyList(),
)
