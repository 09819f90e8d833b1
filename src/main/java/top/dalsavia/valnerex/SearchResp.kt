/*
 * Holds a decoded search reply; total is read through FlexString, defaulting to "0".
 */
package top.dalsavia.valnerex

import kotlinx.serialization.Serializable

@Serializable
data class SearchResp(
    val ok: Boolean = false,
    val keyword: String = "",
    @Serializable(FlexString::class) val total: String = "0",
    val items: List<Song> = emptyList()
)
