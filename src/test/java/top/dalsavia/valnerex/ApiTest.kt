/*
 * Checks two Api calls against routes set on Hub: home() must fall back to the official charts
 * when the bootstrap path is unrouted, and artistDeep must pass the server's items through.
 */
package top.dalsavia.valnerex

import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.Test
import top.dalsavia.valnerex.Hub.list
import top.dalsavia.valnerex.Hub.song

class ApiTest {
    @Test
    fun homeFallsBackToTheOfficialChartsWhenBootstrapFails() {
        Hub.serve("/api/charts/official" to { """{"ok":true,"data":{"lists":[${list("o1", "官方榜", "\"12\"", song("x1"))}]}}""" })
        val lists = runBlocking { Api.home() }
        assertEquals(listOf("官方榜"), lists.map { it.name })
        assertEquals("12", lists[0].count)
        // Bootstrap answered 404, yet it was still asked first, with limit 24.
        assertEquals(listOf("24"), Hub.calls("/api/home/bootstrap").map { it.params["limit"] })
    }

    @Test
    fun artistDeepReturnsTheServersItems() {
        Hub.serve("/api/artist/deep" to { p -> """{"ok":true,"items":[${song("d1", name = p["name"]!!)},${song("d2")}]}""" })
        val items = runBlocking { Api.artistDeep("周杰伦") }
        assertEquals(listOf("周杰伦", "歌d2"), items.map { it.name })
    }
}
