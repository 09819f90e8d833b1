/*
 * Fetches chart lists, search results, artist tracks and playable stream info from one HTTP base,
 * sending parameters as query strings and decoding JSON leniently. All calls share one lazily
 * built client and one Json instance. Every public call catches all failures and returns an empty
 * list or a failed PlayInfo, so callers never see exceptions.
 */
package top.dalsavia.valnerex

import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

object Api {
    /** Overridden by the system property valnerex.api (e.g. -Dvalnerex.api=http://127.0.0.1:8765). */
    val BASE: String = System.getProperty("valnerex.api") ?: "https://musichub.example"

    /**
     * Unknown fields are skipped, and coerceInputValues lets a null or unknown value for a
     * non-null field with a default fall back to that default.
     */
    private val json = Json {
        ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true
    }
    /**
     * Built on first request, not when the object loads.
     */
    private val client by lazy { createHttpClient() }

    private suspend fun getText(path: String, params: Map<String, String> = emptyMap()): String {
        val resp: HttpResponse = client.get("$BASE$path") {
            // Each map entry becomes one query parameter on the URL.
            params.forEach { (k, v) -> parameter(k, v) }
        }
        return resp.bodyAsText()
    }

    // /api/home/bootstrap → data.official.lists ; fallback /api/charts/official → data.lists
    suspend fun home(): List<ChartList> {
        // Any failure here, including a parse error, falls through to the second endpoint; a valid
        // response with no lists returns empty without trying it.
        try {
            val t = getText("/api/home/bootstrap", mapOf("limit" to "24"))
            val r = json.decodeFromString(BootstrapResp.serializer(), t)
            return r.data?.official?.lists ?: emptyList()
        } catch (e: Throwable) { /* fallback */ }
        try {
            val t = getText("/api/charts/official", mapOf("limit" to "24"))
            val root = json.parseToJsonElement(t).jsonObject
            val arr = root["data"]?.jsonObject?.get("lists")?.jsonArray
            // Elements are decoded one by one, and one bad element fails the whole call, which
            // yields an empty list.
            return arr?.map { json.decodeFromJsonElement(ChartList.serializer(), it) } ?: emptyList()
        } catch (e: Throwable) { return emptyList() }
    }

    suspend fun search(q: String, limit: Int = 40): List<Song> {
        // A blank query makes no request; otherwise it is sent trimmed.
        if (q.isBlank()) return emptyList()
        return try {
            val t = getText("/api/search", mapOf("q" to q.trim(), "limit" to limit.toString()))
            json.decodeFromString(SearchResp.serializer(), t).items
        } catch (e: Throwable) { emptyList() }
    }

    // 歌手深度搜索 /api/artist/deep
    suspend fun artistDeep(name: String): List<Song> {
        return try {
            val t = getText("/api/artist/deep", mapOf("name" to name, "limit" to "100"))
            json.decodeFromString(ArtistResp.serializer(), t).items
        } catch (e: Throwable) { emptyList() }
    }

    // 解析播放地址：依次尝试至多 4 个候选源，返回首个可播放的结果；全部失败时返回最后一次结果。
    suspend fun resolve(song: Song): PlayInfo {
        // The song comes first, then its alternatives without the entry with the same source and
        // id. With five other sources, only the first three are tried, because of take(4).
        val candidates = buildList {
            add(song)
            for (s in song.sources) if (!(s.source == song.source && s.id == song.id)) add(s)
        }
        var last: PlayInfo = PlayInfo(false, error = "解析失败")
        for (c in candidates.take(4)) {
            val cp = mapOf(
                "source" to c.source, "id" to c.id, "name" to c.name,
                "artists" to c.artists, "duration" to c.duration,
                "albumId" to c.albumId, "copyrightId" to c.copyrightId,
                "contentId" to c.contentId, "mediaMid" to c.mediaMid
            )
            val r = try {
                json.decodeFromString(PlayInfo.serializer(), getText("/api/url", cp))
            } catch (e: Throwable) { last }
            if (r.ok && r.stream.isNotBlank()) return r
            last = r
        }
        // This is the last candidate's response, or the default failure if every attempt threw.
        return last
    }
}
