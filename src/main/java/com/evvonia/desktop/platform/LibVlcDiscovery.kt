package com.evvonia.desktop.platform

import java.io.File

/**
 * Finds a usable native VLC install on the local filesystem.
 *
 * Locates the directory holding the VLC core libraries and, when they are absent,
 * produces a plain-language install hint.
 *
 * All inputs are injectable for tests; the defaults consult the live OS environment.
 */
internal object LibVlcDiscovery {

    /**
     * Standard install directories for [os], preceded by the parent of a non-blank
     * `VLC_PLUGIN_PATH` supplied through [env].
     */
    fun searchPaths(
        os: DesktopOs = DesktopOs.current,
        env: (String) -> String? = System::getenv,
    ): List<File> {
        // The parent of the plugin path is what gets searched. A blank value is ignored, and a
        // path with no parent gives null and is dropped below.
        val explicit = env("VLC_PLUGIN_PATH")?.takeIf { it.isNotBlank() }?.let { File(it).parentFile }
        val standard = when (os) {
            DesktopOs.MACOS -> listOf(
                "/Applications/VLC.app/Contents/MacOS/lib",
                System.getProperty("user.home") + "/Applications/VLC.app/Contents/MacOS/lib",
                "/opt/homebrew/lib",
                "/usr/local/lib",
            )
            // Unset Program Files variables are dropped, and the fixed paths still cover them.
            DesktopOs.WINDOWS -> listOfNotNull(
                env("ProgramFiles")?.let { "$it\\VideoLAN\\VLC" },
                env("ProgramFiles(x86)")?.let { "$it\\VideoLAN\\VLC" },
                "C:\\Program Files\\VideoLAN\\VLC",
                "C:\\Program Files (x86)\\VideoLAN\\VLC",
            )
            DesktopOs.LINUX -> listOf(
                "/usr/lib/x86_64-linux-gnu",
                "/usr/lib64",
                "/usr/lib",
                "/usr/local/lib",
                "/var/lib/flatpak/app/org.videolan.VLC/current/active/files/lib",
            )
        }
        // The explicit directory comes first, so it outranks every standard location. distinct()
        // removes repeats, such as a Program Files variable matching the fixed path.
        return (listOfNotNull(explicit) + standard.map(::File)).distinct()
    }

    /** Library file(s) whose presence proves the core engine is installed on [os]. */
    fun libraryNames(os: DesktopOs = DesktopOs.current): List<String> = when (os) {
        DesktopOs.MACOS -> listOf("libvlc.dylib", "libvlccore.dylib")
        DesktopOs.WINDOWS -> listOf("libvlc.dll", "libvlccore.dll")
        DesktopOs.LINUX -> listOf("libvlc.so.5", "libvlc.so")
    }

    /** The first discovered directory containing the VLC core libraries, or null. */
    fun locate(
        os: DesktopOs = DesktopOs.current,
        env: (String) -> String? = System::getenv,
    ): File? {
        val names = libraryNames(os)
        // Search order decides the result. Any one listed file is enough, so on Linux either the
        // versioned or the unversioned library counts.
        return searchPaths(os, env).firstOrNull { dir ->
            dir.isDirectory && names.any { File(dir, it).exists() }
        }
    }

    /** Plain-language install guidance. */
    fun installHint(os: DesktopOs = DesktopOs.current): String = when (os) {
        DesktopOs.MACOS -> "Install VLC from videolan.org, or run: brew install --cask vlc"
        DesktopOs.WINDOWS -> "Install VLC (64-bit) from videolan.org"
        DesktopOs.LINUX -> "Install VLC, e.g. sudo apt install vlc  (or: sudo dnf install vlc)"
    }
}
