/*
 * Keeps the player's state in Compose state that the UI can observe, and drives an AudioEngine
 * from that state. A play request resets the state and records history, then resolves the stream
 * on a coroutine before loading it into the engine. Callbacks set in init send progress,
 * readiness, track end and errors back into the same state. next, prev and toggle all go through
 * play, and favorites and history are saved together by persist.
 * A play request first releases the engine's player, so nothing of the previous track plays,
 * reports progress or ends while the new song resolves, nor after it fails to. It also cancels
 * the previous request's resolve, so only the latest song's stream loads.
 */
package top.dalsavia.valnerex

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** 播放队列、循环模式、收藏、历史，并接上 AudioEngine。 */
class PlayerController {
    /**
     * SupervisorJob keeps one failed resolve coroutine from cancelling later ones, and the Main
     * dispatcher lets coroutines write Compose state directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val engine = AudioEngine()
    /** The latest play request's resolve; a newer request cancels it. */
    private var resolveJob: Job? = null

    // ---- UI 可观察状态 ----
    var current: Song? by mutableStateOf(null); private set
    var queue: List<Song> by mutableStateOf(emptyList()); private set
    var playing by mutableStateOf(false); private set
    var loading by mutableStateOf(false); private set
    var position by mutableStateOf(0L); private set   // 毫秒
    var duration by mutableStateOf(0L); private set   // 毫秒
    var trialLeft by mutableStateOf(0); private set  // 试听剩余（秒），0=非试听
    var error: String? by mutableStateOf(null); private set
    /** 播放器详情弹层，点歌时打开 */
    var sheetOpen by mutableStateOf(false)
    /** 0=列表循环 1=单曲循环 2=随机播放 */
    var loopMode by mutableStateOf(0)

    /** 播放历史（最新在前，上限 40） */
    val history = mutableStateListOf<Song>()
    /** 收藏（持久化到 Store） */
    val favorites = mutableStateListOf<Song>()

    private val json = Json { ignoreUnknownKeys = true }

    init {
        // 启动时从 Store 恢复收藏/历史
        runCatching {
            // Both decodes share one runCatching, so a corrupt favorites entry also skips
            // restoring history instead of crashing construction.
            Store.get("favorites")?.let { favorites.addAll(json.decodeFromString(ListSerializer(Song.serializer()), it)) }
            Store.get("history")?.let { history.addAll(json.decodeFromString(ListSerializer(Song.serializer()), it)) }
        }

        // A duration of zero or less never overwrites the known one, so the durationMs set in play
        // remains the fallback.
        engine.onProgress = { pos, dur ->
            position = pos
            if (dur > 0) duration = dur
            // 试听：超过试听秒数自动停
            if (trialLeft > 0 && pos > trialLeft * 1000L) { engine.pause(); playing = false }
        }
        engine.onReady = { dur ->
            loading = false
            if (dur > 0) duration = dur
        }
        // Single-track loop replays in place without calling play, so history and resolve are
        // skipped.
        engine.onEnded = {
            if (loopMode == 1) { engine.seekTo(0); engine.play() } else next(auto = true)
        }
        engine.onError = { msg ->
            loading = false
            playing = false
            error = msg
        }
    }

    /** 当前歌曲是否已收藏。 */
    val isFav: Boolean get() = current?.let { s -> favorites.any { it.key == s.key } } ?: false

    /** 播放 song；list 给的话作为队列（不传则单曲队列）。 */
    fun play(song: Song, list: List<Song> = emptyList()) {
        // Released before the reset, so the engine's ticker can't write the old position over it.
        engine.release()
        resolveJob?.cancel()
        // An empty list gives a one-song queue, so next and prev still have something to cycle
        // through.
        queue = if (list.isEmpty()) listOf(song) else list
        current = song
        sheetOpen = true
        error = null
        loading = true
        playing = false
        position = 0
        duration = song.durationMs
        trialLeft = 0

        // 记入播放历史（去重移到最前，上限 40）
        history.removeAll { it.key == song.key }
        history.add(0, song)
        while (history.size > 40) history.removeAt(history.lastIndex)
        persist()

        // Playback starts only after resolve returns; until then loading stays true and playing
        // stays false.
        resolveJob = scope.launch {
            val info = Api.resolve(song)
            // Api.resolve turns a cancellation into a failed result, so a cancelled resolve stops
            // here and writes nothing.
            ensureActive()
            if (info.ok && info.stream.isNotBlank()) {
                // trialLeft is in seconds and onProgress compares it in milliseconds, so 30 stops
                // playback after 30000 ms.
                trialLeft = if (info.trial) info.previewSeconds else 0
                // A stream that does not start with http is treated as a relative path and gets a
                // fixed host prefix.
                val url = if (info.stream.startsWith("http")) info.stream else "https://media.example" + info.stream
                engine.load(url, autoPlay = true)
                playing = true
                loading = false
            } else {
                loading = false
                error = info.error.ifBlank { "这首歌暂时取不到音频" }
            }
        }
    }

    /** 启停：播放中则暂停，已有进度则继续，否则重新播放当前歌；没歌则不动。 */
    fun toggle() {
        val s = current ?: return
        if (s.key.isBlank()) return
        if (playing) {
            engine.pause(); playing = false
        } else if (position > 0) {
            engine.play(); playing = true
        } else {
            play(s, queue)
        }
    }

    /** 下一首（随机模式随机抽一首，否则列表顺延循环）。 */
    fun next(auto: Boolean = false) {
        if (queue.isEmpty()) return
        val curKey = (current ?: return).key
        val idx = queue.indexOfFirst { it.key == curKey }
        val nextSong = when {
            // Random mode may pick the current song again; idx below zero means the current song
            // has left the queue.
            loopMode == 2 -> queue.random()
            idx < 0 -> queue.first()
            idx + 1 < queue.size -> queue[idx + 1]
            auto -> queue.first()
            else -> queue.first()
        }
        play(nextSong, queue)
    }

    /** 上一首：进度超 4s 先回 0，否则列表顺延循环。 */
    fun prev() {
        if (queue.isEmpty()) return
        val curKey = (current ?: return).key
        val idx = queue.indexOfFirst { it.key == curKey }
        // Past 4 seconds only the position resets, and current, history and queue stay unchanged.
        if (position > 4000) {
            engine.seekTo(0)
            return
        }
        // From the first entry, or when current is not found, it wraps to the last.
        val prevSong = if (idx <= 0) queue.last() else queue[idx - 1]
        play(prevSong, queue)
    }

    /** 拖动进度：按时长比例 seek（毫秒；时长为 0 时用歌曲自带时长兜底）。 */
    fun seek(fraction: Float) {
        val dur = duration.takeIf { it > 0 } ?: (current?.durationMs ?: 0L)
        if (dur <= 0) return
        // With duration 200000 and fraction 0.25 the target is 50000; fractions outside 0 to 1 are
        // clamped first.
        val target = (dur * fraction.coerceIn(0f, 1f)).toLong()
        position = target
        engine.seekTo(target)
    }

    /** 收藏/取消收藏当前歌。 */
    fun toggleFav() {
        val s = current ?: return
        val i = favorites.indexOfFirst { it.key == s.key }
        // New favorites go to the front, so the list is newest first.
        if (i >= 0) favorites.removeAt(i) else favorites.add(0, s)
        persist()
    }

    /** 收藏/取消收藏指定歌曲（不必先播放）。 */
    fun toggleFav(song: Song) {
        val i = favorites.indexOfFirst { it.key == song.key }
        if (i >= 0) favorites.removeAt(i) else favorites.add(0, song)
        persist()
    }

    /** 指定歌曲是否已收藏。 */
    fun isFav(song: Song): Boolean = favorites.any { it.key == song.key }

    /** 循环模式切换（列表循环 → 单曲 → 随机）。 */
    fun cycleLoop() { loopMode = (loopMode + 1) % 3 }

    fun clearError() { error = null }
    /**
     * stop only pauses and keeps position, so a later toggle resumes instead of replaying.
     */
    fun stop() { engine.pause(); playing = false }

    /** 把收藏 / 历史落盘。 */
    private fun persist() {
        // Both keys are rewritten in full each time; a write failure is swallowed and the lists in
        // memory stay as they are.
        runCatching {
            Store.put("favorites", json.encodeToString(ListSerializer(Song.serializer()), favorites.toList()))
            Store.put("history", json.encodeToString(ListSerializer(Song.serializer()), history.toList()))
        }
    }
}
