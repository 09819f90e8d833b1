/*
 * Plays audio from a URL through a JavaFX MediaPlayer and reports readiness, progress, end and
 * errors through the public callback fields. load replaces any current player and, on its first
 * call, starts one daemon thread that polls position and duration every 320 ms. The control
 * methods and getters act on whichever player is current and swallow exceptions. Before a
 * successful load they do nothing, and the getters return 0 or false.
 * release lets go of the current player: it stops, no further progress is reported for it, and
 * until the next load the engine is as before a successful load.
 */
package top.dalsavia.valnerex

import javafx.scene.media.Media
import javafx.scene.media.MediaPlayer
import javafx.util.Duration

/**
 * 基于 JavaFX MediaPlayer 的音频播放引擎
 */
class AudioEngine {
    var onProgress: ((posMs: Long, totalMs: Long) -> Unit)? = null
    var onEnded: (() -> Unit)? = null
    var onError: ((String) -> Unit)? = null
    var onReady: ((totalMs: Long) -> Unit)? = null

    @Volatile private var mediaPlayer: MediaPlayer? = null
    private var ticker: Thread? = null
    /**
     * Computed once at construction; when false, load only reports an error, so mediaPlayer stays
     * null and every other method is a no-op.
     */
    private val fxOk: Boolean = Fx.boot()

    fun load(url: String, autoPlay: Boolean) {
        if (!fxOk) { onError?.invoke("当前系统缺少 JavaFX 运行库，无法播放音频"); return }
        val target = if (url.startsWith("//")) "https:$url" else url
        Fx.run {
            try {
                // The old player is stopped and disposed before the new one replaces it, so only
                // one player is ever held.
                mediaPlayer?.stop(); mediaPlayer?.dispose()
                val media = Media(target)
                val mp = MediaPlayer(media)

                mp.setOnReady {
                    // Total duration is reliable only once the player is ready, so it is reported
                    // here in whole milliseconds.
                    onReady?.invoke(mp.totalDuration.toMillis().toLong())
                    if (autoPlay) mp.play()
                }
                mp.setOnEndOfMedia { onEnded?.invoke() }
                mp.setOnError {
                    onError?.invoke(mp.error?.message ?: "播放失败")
                }

                mediaPlayer = mp
                if (autoPlay) mp.play()
            } catch (e: Throwable) { onError?.invoke(e.message ?: "加载失败") }
        }
        // The thread is created once and reads mediaPlayer on every tick, so it follows players
        // swapped in by later loads.
        // Each tick holds the engine's lock, as release does, so no tick reports a player after
        // release has returned.
        if (ticker == null) {
            // 后台守护线程定期上报播放进度
            ticker = Thread {
                while (true) {
                    try {
                        synchronized(this) {
                            mediaPlayer?.let { mp ->
                                onProgress?.invoke(
                                    mp.currentTime.toMillis().toLong().coerceAtLeast(0L),
                                    mp.totalDuration.toMillis().toLong().coerceAtLeast(0L)
                                )
                            }
                        }
                    } catch (_: Throwable) {}
                    Thread.sleep(320)
                }
            }.apply { isDaemon = true; start() }
        }
    }

    fun play() { Fx.run { try { mediaPlayer?.play() } catch (_: Throwable) {} } }
    fun pause() { Fx.run { try { mediaPlayer?.pause() } catch (_: Throwable) {} } }
    fun seekTo(ms: Long) {
        Fx.run { try { mediaPlayer?.seek(Duration.millis(ms.toDouble())) } catch (_: Throwable) {} }
    }
    fun setVolume(v: Float) { Fx.run { try { mediaPlayer?.volume = v.toDouble() } catch (_: Throwable) {} } }
    fun release() {
        val mp = synchronized(this) { mediaPlayer.also { mediaPlayer = null } }
        Fx.run { try { mp?.stop(); mp?.dispose() } catch (_: Throwable) {} }
    }

    /**
     * The getters read the player directly and return 0 when no player is loaded.
     */
    fun positionMs(): Long = try { mediaPlayer?.currentTime?.toMillis()?.toLong() ?: 0L } catch (_: Throwable) { 0L }
    fun durationMs(): Long = try { mediaPlayer?.totalDuration?.toMillis()?.toLong() ?: 0L } catch (_: Throwable) { 0L }
    fun isPlaying(): Boolean = try { mediaPlayer?.status == MediaPlayer.Status.PLAYING } catch (_: Throwable) { false }
}
