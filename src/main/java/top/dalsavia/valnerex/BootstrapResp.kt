/*
 * Serializable reply; fields missing from input decode as ok false and null data.
 */
package top.dalsavia.valnerex

import kotlinx.serialization.Serializable

@Serializable
data class BootstrapResp(
    val ok: Boolean = false,
    val data: BootstrapData? = null,
)
