package top.dalsavia.valnerex

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The tests' own music hub: a JDK HTTP server on 127.0.0.1 that answers each path with the JSON
 * a test sets, and records every request. Touching it points Api at it, so it must be reached
 * before Api is.
 */
object Hub {
    class Request(val path: String, val params: Map<String, String>)

    val requests = CopyOnWriteArrayList<Request>()
    @Volatile private var routes: Map<String, (Map<String, String>) -> String> = emptyMap()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val params = (ex.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split("=", limit = 2) + "")
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            requests += Request(ex.requestURI.path, params)
            val route = routes[ex.requestURI.path]
            val body = (route?.invoke(params) ?: "not found").toByteArray()
            ex.sendResponseHeaders(if (route == null) 404 else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // One thread a request, so a slow answer holds back no other.
        executor = Executors.newCachedThreadPool()
        start()
    }

    init {
        System.setProperty("valnerex.api", "http://127.0.0.1:${server.address.port}")
    }

    fun serve(vararg r: Pair<String, (Map<String, String>) -> String>) {
        requests.clear()
        routes = r.toMap()
    }

    fun calls(path: String) = requests.filter { it.path == path }

    fun song(id: String, name: String = "歌$id", source: String = "s", sources: String = "", duration: String = "180000") =
        """{"source":"$source","sourceName":"源$source","id":"$id","name":"$name","artists":"歌手","album":"专辑",""" +
            """"duration":$duration,"sources":[$sources]}"""

    fun list(id: String, name: String, count: String, vararg songs: String) =
        """{"id":"$id","name":"$name","tag":"T$id","description":"说明$id","count":$count,"songs":[${songs.joinToString(",")}]}"""

    fun songOf(json: String): Song = kotlinx.serialization.json.Json.decodeFromString(Song.serializer(), json)

    /** A controller that starts with no stored favourites or history. */
    fun freshPlayer(): PlayerController {
        Store.remove("favorites"); Store.remove("history")
        return PlayerController()
    }

    /** Polls until what holds, for work that finishes on another thread. */
    fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** A /api/url answer that no candidate can play. */
    val refuse: (Map<String, String>) -> String = { """{"ok":false,"error":"${it["id"]}不可播放"}""" }
}
