package top.dalsavia.valnerex

import kotlinx.serialization.Serializable

/** 一条歌曲。 */
@Serializable
data class Song(
    val source: String = "",
    val sourceName: String = "",
    val id: String = "",
    val name: String = "",
    val artists: String = "",
    val album: String = "",
    val cover: String = "",
    @Serializable(FlexString::class) val duration: String = "0", // 毫秒
    val vip: Boolean = false,
    @Serializable(FlexString::class) val albumId: String = "",
    @Serializable(FlexString::class) val copyrightId: String = "",
    @Serializable(FlexString::class) val mediaMid: String = "",
    @Serializable(FlexString::class) val contentId: String = "",
    val sources: List<Song> = emptyList(), // 候选版本
) {
    /** 时长（毫秒），无法解析时为 0。 */
    val durationMs: Long get() = duration.toLongOrNull() ?: 0L

    /** 唯一键（source:id）。 */
    val key: String get() = "$source:$id"

    /** 副标题：artists · album；专辑为空或与歌名相同时只显示 artists。 */
    val albumLine: String get() = if (album.isBlank() || album == name) artists else "$artists · $album"
}
