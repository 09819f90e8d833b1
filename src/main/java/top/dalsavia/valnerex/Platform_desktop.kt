/*
 * Builds the desktop HTTP client on the CIO engine, sending a fixed user agent and bounding every
 * request's wait.
 */
package top.dalsavia.valnerex

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent

fun createHttpClient(): HttpClient = HttpClient(CIO) {
    install(UserAgent) { agent = "ValnerexSound/1.0 (Desktop)" }
    install(HttpTimeout) {
        requestTimeoutMillis = 20_000L
        // Connecting gets 12 s, while the whole request and any socket silence each get 20 s.
        connectTimeoutMillis = 12_000L
        socketTimeoutMillis = 20_000L
    }
}
