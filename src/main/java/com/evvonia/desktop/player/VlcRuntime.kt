package com.evvonia.desktop.player

import com.evvonia.desktop.platform.DesktopOs
import com.evvonia.desktop.platform.LibVlcDiscovery
import com.sun.jna.NativeLibrary
import uk.co.caprica.vlcj.factory.discovery.NativeDiscovery

/**
 * Locates the VLC install, hands its directory to JNA and checks whether vlcj
 * can find libvlc. The result is computed once.
 */
object VlcRuntime {

    sealed interface Availability {
        data object Available : Availability
        data class Missing(val hint: String) : Availability
    }

    /**
     * Probing, and adding the search paths, happens once on first access.
     */
    val availability: Availability by lazy { probe() }

    val isAvailable: Boolean get() = availability is Availability.Available

    private fun probe(): Availability {
        val os = DesktopOs.current
        val vlcDir = LibVlcDiscovery.locate(os)

        if (vlcDir != null) {
            // Let JNA look for the VLC libraries in the located directory.
            NativeLibrary.addSearchPath("vlc", vlcDir.absolutePath)
            // The path is registered under both library names.
            NativeLibrary.addSearchPath("libvlc", vlcDir.absolutePath)
        }

        // Without a located directory VLC counts as missing: vlcj's own discovery would then walk
        // every folder under the library roots, which never ends where a symlink loops back.
        // Any failure during vlcj's discovery counts as VLC not being available.
        val loaded = vlcDir != null && runCatching { NativeDiscovery().discover() }.getOrDefault(false)

        // The hint depends on the current OS.
        return if (loaded) Availability.Available else Availability.Missing(LibVlcDiscovery.installHint(os))
    }
}
