/*
 * Tests LibVlcDiscovery's search-path building and library lookup with an injected OS and
 * environment, so no real variables or VLC install are read. A temporary folder provides the
 * library file for locate.
 */
package com.evvonia.desktop.platform

import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class LibVlcDiscoveryTest {

    /**
     * Builds an environment lookup from pairs; names that are not set give null.
     */
    private fun env(vararg vars: Pair<String, String>): (String) -> String? = mapOf(*vars)::get

    @Test
    fun `search paths put the plugin parent first, skip a blank value and drop duplicates`() {
        // /opt/vlc/plugins yields its parent, /opt/vlc, as the first candidate.
        val linux = LibVlcDiscovery.searchPaths(DesktopOs.LINUX, env("VLC_PLUGIN_PATH" to "/opt/vlc/plugins"))
        assertEquals(File("/opt/vlc"), linux.first())

        val blank = LibVlcDiscovery.searchPaths(DesktopOs.LINUX, env("VLC_PLUGIN_PATH" to "  "))
        // A whitespace-only value gives the same paths as an unset one.
        assertEquals(LibVlcDiscovery.searchPaths(DesktopOs.LINUX, env()), blank)

        val windows = LibVlcDiscovery.searchPaths(DesktopOs.WINDOWS, env("ProgramFiles" to "C:\\Program Files"))
        // The VLC folder under ProgramFiles must appear exactly once.
        assertEquals(1, windows.count { it == File("C:\\Program Files\\VideoLAN\\VLC") })
    }

    @Test
    fun `locate finds the plugin parent only when it holds the library`(@TempDir tmp: File) {
        val env = env("VLC_PLUGIN_PATH" to File(tmp, "plugins").path)
        // Before the library exists the plugin parent is not returned; afterwards an empty file
        // with the Linux name is enough.
        assertNotEquals(tmp, LibVlcDiscovery.locate(DesktopOs.LINUX, env))

        File(tmp, "libvlc.so.5").writeText("")
        assertEquals(tmp, LibVlcDiscovery.locate(DesktopOs.LINUX, env))
    }

    @Test
    fun `library names match each os`() {
        assertEquals(
            mapOf(
                DesktopOs.MACOS to listOf("libvlc.dylib", "libvlccore.dylib"),
                DesktopOs.WINDOWS to listOf("libvlc.dll", "libvlccore.dll"),
                DesktopOs.LINUX to listOf("libvlc.so.5", "libvlc.so"),
            ),
            DesktopOs.entries.associateWith { LibVlcDiscovery.libraryNames(it) },
        )
    }
}
