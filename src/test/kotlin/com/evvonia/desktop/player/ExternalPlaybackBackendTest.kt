/*
 * Tests how ExternalPlaybackBackend builds its commands and how play and stop move its status. An
 * injected launcher records commands and starts sleep 30, so a live process exists to stop and no
 * player window opens.
 */
package com.evvonia.desktop.player

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class ExternalPlaybackBackendTest {

    private val target = PlaybackTarget("News 24", "http://host/live/1.ts", isLive = true)

    @Test
    fun `builds mpv and vlc commands with user agent and title, url last`() {
        val backend = ExternalPlaybackBackend()
        val url = "http://host/live/1.ts"
        assertEquals(
            listOf("mpv", "--user-agent=Box Seats", "--force-media-title=News 24", url),
            backend.buildCommand("mpv", target),
        )
        assertEquals(
            listOf("vlc", "--http-user-agent=Box Seats", "--meta-title=News 24", url),
            backend.buildCommand("vlc", target),
        )
    }

    @Test
    fun `play launches the first player found and stop destroys it`() {
        val commands = mutableListOf<List<String>>()
        var process: Process? = null
        // no-such-player-xyz is not found, so sh, which exists on the test machine, is the first
        // player used.
        val backend = ExternalPlaybackBackend(listOf("no-such-player-xyz", "sh")) { command ->
            commands += command
            ProcessBuilder("sleep", "30").start().also { process = it }
        }

        backend.play(target)
        assertEquals(PlaybackStatus(PlaybackState.PLAYING, target), backend.status.value)
        // A single launch, with sh's command, shows the missing player was skipped without an
        // attempt.
        assertEquals(listOf(backend.buildCommand("sh", target)), commands)

        backend.stop()
        assertEquals(PlaybackStatus(), backend.status.value)
        // waitFor is true only if the destroyed process ended within 5 seconds.
        assertTrue(process!!.waitFor(5, TimeUnit.SECONDS))
        assertFalse(process!!.isAlive)
    }

    @Test
    fun `play fails when no player exists or the player cannot start`() {
        // The launcher fails if called, so play must give up before launching when no player is
        // found.
        val missing = ExternalPlaybackBackend(listOf("no-such-player-xyz")) { error("must not launch") }
        missing.play(target)
        assertEquals(PlaybackState.FAILED, missing.status.value.state)
        assertEquals(target, missing.status.value.target)
        assertTrue(missing.status.value.error!!.startsWith("No external player found"))

        val broken = ExternalPlaybackBackend(listOf("sh")) { throw IOException("boom") }
        broken.play(target)
        assertEquals(PlaybackState.FAILED, broken.status.value.state)
        // The launcher's exception message is carried into the error text.
        assertEquals("Could not start sh: boom", broken.status.value.error)
    }
}
