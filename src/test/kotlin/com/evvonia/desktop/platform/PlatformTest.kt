/*
 * Tests OS detection from os.name strings and the per-OS config folder, with the environment
 * passed in as a lookup.
 */
package com.evvonia.desktop.platform

import java.io.File
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

class PlatformTest {
    private val home = System.getProperty("user.home")

    @Test
    fun `os names are detected, darwin before windows`() {
        // Darwin counts as macOS, and any name not recognised, even "", counts as Linux.
        assertEquals(
            listOf(DesktopOs.MACOS, DesktopOs.MACOS, DesktopOs.WINDOWS, DesktopOs.LINUX, DesktopOs.LINUX),
            listOf("Mac OS X", "Darwin", "Windows 11", "Linux", "").map(DesktopOs::detect),
        )
    }

    @Test
    fun `the config folder follows each os, blank variables falling back under home`() {
        val env = mapOf("APPDATA" to "/roaming", "XDG_CONFIG_HOME" to "/xdg")
        // These cases fall back to folders under the real user.home: a null, blank or empty
        // variable on Windows and Linux, and always on macOS.
        assertEquals(File(home, "Library/Application Support/EvvoNia"), AppDirectories.configDir(DesktopOs.MACOS) { null })
        assertEquals(File("/roaming", "EvvoNia"), AppDirectories.configDir(DesktopOs.WINDOWS, env::get))
        assertEquals(File(home, "AppData/Roaming/EvvoNia"), AppDirectories.configDir(DesktopOs.WINDOWS) { " " })
        assertEquals(File("/xdg", "evvonia"), AppDirectories.configDir(DesktopOs.LINUX, env::get))
        assertEquals(File(home, ".config/evvonia"), AppDirectories.configDir(DesktopOs.LINUX) { "" })
    }
}
