/*
 * Keeps one set of sign-in credentials in a properties file between launches. save writes all
 * three values, creates the parent directory if needed, then tries to limit the file to its owner.
 * load reads them back and returns null unless the file exists, parses, and every value is
 * non-blank. clear deletes the file, so the next load returns null.
 */
package com.evvonia.desktop.session

import com.evvonia.desktop.platform.AppDirectories
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermission
import java.util.Properties

/**
 * Persists the last-used `Credentials` so repeat launches can skip
 * signing in again.
 *
 * Stored as a java `.properties` file under the user's config dir.
 */
class SessionStore(
    private val file: File = File(AppDirectories.ensureConfigDir(), "session.properties"),
) {
    /**
     * Property lookups give null for missing keys; orEmpty turns them into blanks that isComplete
     * rejects.
     */
    fun load(): Credentials? {
        if (!file.isFile) return null
        runCatching {
            val props = Properties().apply { file.inputStream().use { load(it) } }
            val creds = Credentials(
                serverUrl = props.getProperty(KEY_SERVER).orEmpty(),
                username = props.getProperty(KEY_USERNAME).orEmpty(),
                password = props.getProperty(KEY_PASSWORD).orEmpty(),
            )
            // runCatching is inline, so this return leaves load directly; the later return null
            // runs only after an exception.
            return if (creds.isComplete) creds else null
        }.onFailure { /* unreadable file — treat as no session */ }
        return null
    }

    fun save(credentials: Credentials) {
        val props = Properties().apply {
            setProperty(KEY_SERVER, credentials.serverUrl)
            setProperty(KEY_USERNAME, credentials.username)
            setProperty(KEY_PASSWORD, credentials.password)
        }
        // The result of mkdirs is ignored; if the directory still cannot be made, outputStream
        // throws to the caller.
        file.parentFile?.mkdirs()
        file.outputStream().use { props.store(it, "Box Seats desktop session") }
        restrictToOwner(file)
    }

    fun clear() { file.delete() }

    /**
     * Best-effort tightening of the session file to read/write for the file's
     * owner only, since it holds the credentials in plain text.
     *
     * Any failure (e.g. a filesystem without POSIX permissions) is ignored.
     */
    private fun restrictToOwner(target: File) {
        runCatching {
            Files.setPosixFilePermissions(
                target.toPath(),
                setOf(
                    PosixFilePermission.OWNER_READ,
                    PosixFilePermission.OWNER_WRITE,
                ),
            )
        }
    }

    /**
     * Shared by load and save; changing a key makes existing files load as null.
     */
    private companion object {
        const val KEY_SERVER = "server"
        const val KEY_USERNAME = "username"
        const val KEY_PASSWORD = "password"
    }
}
