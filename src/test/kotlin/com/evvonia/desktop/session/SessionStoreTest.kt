/*
 * Tests that credentials are trimmed and given a scheme, and that SessionStore.load gives null for
 * a missing, incomplete or malformed file.
 */
package com.evvonia.desktop.session

import com.evvonia.desktop.ui.normalized
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class SessionStoreTest {
    @Test
    fun `credentials are normalized before use`() {
        assertEquals(
            Credentials("http://panel.example:8080", "user", "pass"),
            Credentials(" panel.example:8080// ", " user ", " pass ").normalized(),
        )
        // An https scheme is kept.
        assertEquals("https://panel.example", Credentials("https://panel.example/", "u", "p").normalized().serverUrl)
    }

    @Test
    fun `an incomplete or unreadable file is no session`(@TempDir dir: File) {
        val file = File(dir, "session.properties")
        val store = SessionStore(file)
        assertNull(store.load())

        file.writeText("server=http://panel\nusername=user\n")
        assertNull(store.load())

        file.writeText("server=\\uZZZZ\nusername=user\npassword=pass\n")
        assertNull(store.load())
    }
}
