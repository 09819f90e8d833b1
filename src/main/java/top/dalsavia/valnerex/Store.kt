/*
 * Keeps string settings in a properties file under the user's home directory. The file is loaded
 * once, on first access, and the whole file is rewritten after every put or remove.
 */
package top.dalsavia.valnerex

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Properties

/**
 * 轻量持久化存储（JVM）
 * - 写入位置：~/.sokinsound/prefs.properties
 */
object Store {
    private val file: File by lazy {
        val home = System.getProperty("user.home") ?: "."
        val dir = File(home, ".sokinsound")
        if (!dir.exists()) dir.mkdirs()
        File(dir, "prefs.properties")
    }

    /**
     * A missing or unreadable file leaves this empty instead of failing.
     */
    private val props: Properties by lazy {
        Properties().also { p ->
            runCatching { FileInputStream(file).use { p.load(it) } }
        }
    }

    fun put(key: String, value: String) {
        props.setProperty(key, value)
        // Write errors are swallowed, so the in-memory value changes even when the file does not.
        runCatching { FileOutputStream(file).use { props.store(it, "VALNEREX SOUND") } }
    }

    fun get(key: String): String? = props.getProperty(key)

    fun remove(key: String) {
        props.remove(key)
        runCatching { FileOutputStream(file).use { props.store(it, "VALNEREX SOUND") } }
    }
}
