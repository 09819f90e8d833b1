/*
 * Checks pure rules on Song and the formatters: albumLine drops a blank album or one equal to the
 * name, durationMs gives 0 for non-numeric text, duration decodes a number, a quoted number or
 * null (as empty), and fmtTime and fmtCount have the edges shown.
 */
package top.dalsavia.valnerex

import kotlin.test.assertEquals
import kotlinx.serialization.json.Json
import org.junit.Test

class RulesTest {
    @Test
    fun albumLineLeavesOutABlankOrRepeatedAlbum() {
        assertEquals("A", Song(name = "n", artists = "A").albumLine)
        assertEquals("A", Song(name = "n", artists = "A", album = "n").albumLine)
        assertEquals("A · L", Song(name = "n", artists = "A", album = "L").albumLine)
        assertEquals(0L, Song(duration = "3:20").durationMs)
    }

    @Test
    fun flexStringReadsNumbersStringsAndNull() {
        val json = Json { ignoreUnknownKeys = true }
        fun dur(v: String) = json.decodeFromString(Song.serializer(), """{"duration":$v}""").duration
        assertEquals("215000", dur("215000"))
        assertEquals("215000", dur("\"215000\""))
        assertEquals("", dur("null"))
    }

    @Test
    fun fmtTimeAndFmtCountEdges() {
        assertEquals("0:00", fmtTime(-5))
        assertEquals("0:59", fmtTime(59_999))
        // 3725000 ms is 62 min 5 s, and the minutes do not roll into hours.
        assertEquals("62:05", fmtTime(3_725_000))
        assertEquals("9999", fmtCount("9999"))
        assertEquals("1.0万", fmtCount("10000"))
        assertEquals("12.3万", fmtCount("123456"))
        assertEquals("99999999999", fmtCount("99999999999"))
    }
}
