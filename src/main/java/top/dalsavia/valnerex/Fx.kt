/*
 * Starts the JavaFX platform at most once and queues blocks on its thread; run ignores blocks
 * until boot has set ready, so boot must come first.
 */
package top.dalsavia.valnerex

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import javafx.application.Platform

/**
 * Starts the JavaFX platform once and runs blocks on its thread.
 */
internal object Fx {
    val ready = AtomicBoolean(false)

    fun boot(): Boolean {
        if (ready.get()) return true
        return try {
            val latch = CountDownLatch(1)
            Platform.startup { latch.countDown() }
            // The await result is not checked, so ready is set even when the eight seconds pass
            // without a startup signal.
            latch.await(8, TimeUnit.SECONDS)
            ready.set(true)
            true
        } catch (_: Throwable) {
            false
        }
    }

    fun run(block: () -> Unit) {
        if (!ready.get()) return
        try {
            Platform.runLater { block() }
        } catch (_: Throwable) {
            // failures to schedule are ignored
        }
    }
}
