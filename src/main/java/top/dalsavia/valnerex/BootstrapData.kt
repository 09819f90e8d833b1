/*
 * Declares the serializable bootstrap payload: an ok flag and an optional official block.
 */
package top.dalsavia.valnerex

import kotlinx.serialization.Serializable

@Serializable
data class BootstrapData(val ok: Boolean = false, val official: OfficialBlock? = null)
