/*
 * Serializable record of an update time, algorithm label and chart lists.
 */
package top.dalsavia.valnerex

import kotlinx.serialization.Serializable

/**
 * Every field has an empty default, so a payload that omits any of them still decodes.
 */
@Serializable
data class OfficialBlock(
    val updatedAt: String = "",
    val algorithm: String = "",
    val lists: List<ChartList> = emptyList(),
)
