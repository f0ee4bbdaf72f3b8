/*
 * Drives sign-in end to end against a local fake panel and checks the screen, error message, line
 * summary and saved session that the controller reports afterwards. Each call to signIn builds a
 * fresh AppController over the same SessionStore file. Later steps can therefore observe what an
 * earlier sign-in saved or cleared. The panel answers by username, so each case is chosen just by
 * the name passed in.
 */
package com.evvonia.desktop.ui

import com.evvonia.desktop.TestPanel
import com.evvonia.desktop.session.Credentials
import com.evvonia.desktop.session.SessionStore
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class SignInTest {
    @TempDir
    lateinit var dir: File
    /**
     * Lazy because JUnit fills the TempDir field only after the instance is built, so reading dir
     * any earlier would fail.
     */
    private val store by lazy { SessionStore(File(dir, "session.properties")) }

    /**
     * Any request that carries an action gets an empty list; only the plain login request is
     * answered per username, and unknown names get an auth value of 0.
     */
    private val panel = TestPanel { action, username ->
        when {
            action.isNotEmpty() -> "[]"
            // Noon UTC, so the expiry date is the same in every usual time zone.
            username == "demo" -> TestPanel.login("demo", expDate = "4102488000")
            username == "old" -> TestPanel.login("old", status = "Expired")
            username == "blocked" -> TestPanel.login("blocked", status = "Disabled")
            else -> """{"user_info":{"auth":0}}"""
        }
    }

    /** Signs in the way the Login screen does; runBlocking returns once the launched work ends. */
    private fun signIn(username: String, remember: Boolean = false, server: String = panel.url): AppController {
        lateinit var controller: AppController
        runBlocking {
            controller = AppController(this, store)
            controller.signIn(Credentials(server, username, "secret"), remember)
        }
        return controller
    }

    @Test
    fun `an accepted line reaches Browse with its summary`() {
        // Padded username, a server with no scheme and a trailing slash still reach Browse, so the
        // controller must tidy both before contacting the panel.
        val controller = signIn(" demo ", server = " ${panel.url.removePrefix("http://")}/ ")
        assertEquals(Screen.Browse, controller.screen)
        assertNull(controller.errorMessage)
        assertEquals("demo · 1/2 connections · expires 2100-01-01", controller.lineSummary)
    }

    @Test
    fun `refusals and errors stay on Login with their messages`() {
        mapOf(
            "nobody" to "The panel rejected these details",
            "old" to "This line has expired",
            "blocked" to "This line has been disabled",
        ).forEach { (username, message) ->
            val controller = signIn(username)
            assertEquals(Screen.Login, controller.screen)
            assertEquals(message, controller.errorMessage)
        }

        // A blank username must be refused locally: the panel's query count staying unchanged
        // proves no request was sent.
        val before = panel.queries.size
        assertEquals("Username and password are both required.", signIn(" ").errorMessage)
        assertEquals(before, panel.queries.size)

        // Closing the fake panel turns the next sign-in into a connection failure rather than a
        // refusal.
        panel.close()
        val unreachable = signIn("demo")
        assertEquals(Screen.Login, unreachable.screen)
        assertTrue(unreachable.errorMessage!!.startsWith("Could not reach the panel: "))
    }

    @Test
    fun `remember me saves the session, unticked or sign out clears it`() {
        signIn("demo ", remember = true)
        // The fresh controller still reports the stored session after its own refused,
        // unremembered sign-in, and the username was trimmed before saving.
        assertEquals(Credentials(panel.url, "demo", "secret"), signIn("nobody").savedCredentials)

        signIn("demo", remember = false)
        // An accepted sign-in with remember unticked removes what the previous one stored.
        assertNull(store.load())

        val controller = signIn("demo", remember = true)
        controller.signOut()
        assertEquals(Screen.Login, controller.screen)
        assertNull(controller.lineSummary)
        assertNull(store.load())
    }
}
