/*
 * Drives PlayerController against a stubbed /api/url: candidate fallback capped at four, late
 * answers for a replaced song ignored, favourites and history persisted, queue wrap-around,
 * history trimming, seek clamping and toggle. Each test starts from freshPlayer so stored lists
 * don't carry over, and it waits on loading because resolution finishes on another thread.
 */
package top.dalsavia.valnerex

import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.Test
import top.dalsavia.valnerex.Hub.freshPlayer
import top.dalsavia.valnerex.Hub.song
import top.dalsavia.valnerex.Hub.songOf
import top.dalsavia.valnerex.Hub.waitFor

class PlayerControllerTest {
    /**
     * These are the ids sent to /api/url since the last serve, in request order, which are the
     * candidates the player tried.
     */
    private fun urlIds() = Hub.calls("/api/url").map { it.params["id"] }

    @Test
    fun playFallsBackToTheNextSourceAndCarriesTheTrial() {
        Hub.serve("/api/url" to { p ->
            if (p["id"] == "a1") """{"ok":false,"error":"no"}"""
            else """{"ok":true,"stream":"http://127.0.0.1:9/a.wav","trial":true,"previewSeconds":10}"""
        })
        val p = freshPlayer()
        // The song's own entry among its sources is not tried twice.
        p.play(songOf(song("a1", sources = song("a1") + "," + song("b1", source = "t"))))
        waitFor { !p.loading }
        assertEquals(listOf("a1", "b1"), urlIds())
        assertEquals(10, p.trialLeft)
    }

    @Test
    fun aSongPickedWhileAnotherResolvesIsTheOneThatLoads() {
        // r1's answer is held 500 ms and marked as a trial, while r2 answers at once without one,
        // so trialLeft 0 shows r1's late answer was discarded.
        Hub.serve("/api/url" to { p ->
            if (p["id"] == "r1") Thread.sleep(500)
            """{"ok":true,"stream":"http://127.0.0.1:9/${p["id"]}.wav","trial":${p["id"] == "r1"},"previewSeconds":30}"""
        })
        val q = listOf("r1", "r2").map { songOf(song(it)) }
        val p = freshPlayer()
        p.play(q[0], q)
        p.next()
        waitFor { !p.loading }
        Thread.sleep(1000) // r1's answer has come by now
        assertEquals("r2", p.current?.id)
        assertEquals(0, p.trialLeft)
    }

    @Test
    fun playTriesAtMostFourCandidatesAndShowsTheLastError() {
        Hub.serve("/api/url" to Hub.refuse)
        val p = freshPlayer()
        // c1 comes with five other-source candidates, c2 to c6: only the first four are asked, and
        // the error shown is the fourth refusal.
        p.play(songOf(song("c1", sources = (2..6).joinToString(",") { song("c$it", source = "o$it") })))
        waitFor { !p.loading }
        assertEquals(listOf("c1", "c2", "c3", "c4"), urlIds())
        assertEquals("c4不可播放", p.error)
        assertFalse(p.playing)
    }

    @Test
    fun favouritesAndHistoryComeBackInANewController() {
        Hub.serve("/api/url" to Hub.refuse)
        val a = freshPlayer()
        a.toggleFav(songOf(song("p1")))
        a.play(songOf(song("p2")))
        // A second controller built without clearing Store reads back what the first saved, and p2
        // is in history although its stream was refused.
        val b = PlayerController()
        assertEquals(listOf("p1"), b.favorites.map { it.id })
        assertEquals(listOf("p2"), b.history.map { it.id })
        assertTrue(File(System.getProperty("user.home"), ".sokinsound/prefs.properties").readText().contains("p2"))
    }

    @Test
    fun nextAndPrevWrapAroundAndPrevRestartsPastFourSeconds() {
        Hub.serve("/api/url" to Hub.refuse)
        val q = listOf("n1", "n2", "n3").map { songOf(song(it)) }
        val p = freshPlayer()
        // n3 is last in the queue, so next wraps to n1, and prev from n1 wraps back to n3.
        p.play(q[2], q)
        p.next()
        assertEquals("n1", p.current?.id)
        p.prev()
        assertEquals("n3", p.current?.id)
        p.seek(0.5f) // 90 s in
        // At 90 s, past four seconds of the 180000 ms song, prev restarts n3; at 1.8 s it steps
        // back to n2.
        p.prev()
        assertEquals("n3", p.current?.id)
        p.seek(0.01f) // 1.8 s in
        p.prev()
        assertEquals("n2", p.current?.id)
    }

    @Test
    fun historyKeepsTheNewestFortyWithoutDuplicates() {
        Hub.serve("/api/url" to Hub.refuse)
        val songs = (1..45).map { songOf(song("h$it")) }
        val p = freshPlayer()
        songs.forEach { p.play(it) }
        // Playing h1 to h45 leaves h45 down to h6; replaying h11 moves it to the front without a
        // copy, and h5 and older stay dropped.
        p.play(songs[10])
        assertEquals(40, p.history.size)
        assertEquals(listOf("h11", "h45", "h44"), p.history.take(3).map { it.id })
        assertEquals(1, p.history.count { it.id == "h11" })
        assertTrue(p.history.none { it.id == "h5" })
    }

    @Test
    fun seekClampsToTheSongsLengthAndIgnoresAnUnknownLength() {
        Hub.serve("/api/url" to Hub.refuse)
        val p = freshPlayer()
        // The duration arrives as a quoted string; fractions map onto 200000 ms, clamped to
        // 0..200000, and a null duration leaves seek at 0.
        p.play(songOf(song("k1", duration = "\"200000\"")))
        p.seek(1.5f)
        assertEquals(200_000L, p.position)
        p.seek(-1f)
        assertEquals(0L, p.position)
        p.seek(0.25f)
        assertEquals(50_000L, p.position)
        p.play(songOf(song("k2", duration = "null")))
        p.seek(0.5f)
        assertEquals(0L, p.position)
    }

    @Test
    fun toggleReplaysResumesAndPauses() {
        Hub.serve("/api/url" to Hub.refuse)
        val p = freshPlayer()
        p.toggle() // nothing to play
        assertNull(p.current)
        p.play(songOf(song("t1")))
        waitFor { !p.loading }
        p.toggle() // not started: resolves again
        assertTrue(p.loading)
        waitFor { !p.loading }
        // Two requests were made, the play and the repeat from toggle; after seek sets a position,
        // toggle resumes and pauses without another.
        assertEquals(2, urlIds().size)
        p.seek(0.5f)
        p.toggle() // has a position: resumes
        assertTrue(p.playing)
        p.toggle() // playing: pauses
        assertFalse(p.playing)
        assertEquals(2, urlIds().size)
    }
}
