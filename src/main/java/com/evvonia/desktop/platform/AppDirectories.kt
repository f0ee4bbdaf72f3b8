package com.evvonia.desktop.platform

import java.io.File

/**
 * Resolves EvvoNia's app-data (config) directory per OS.
 *
 * Target layouts:
 *  - macOS:   `~/Library/Application Support/EvvoNia/`
 *  - Windows: `%APPDATA%\EvvoNia\`  (falls back to `~/AppData/Roaming/EvvoNia`)
 *  - Linux:   `$XDG_CONFIG_HOME/evvonia/`  (falls back to `~/.config/evvonia`)
 */
object AppDirectories {
    private const val APP_FOLDER = "EvvoNia"

    /**
     * The per-OS config directory. The OS is injected ([os], default
     * [DesktopOs.current]) and env lookup is injectable.
     */
    fun configDir(
        os: DesktopOs = DesktopOs.current,
        env: (String) -> String? = System::getenv,
    ): File {
        // Without a user.home property, the fallback paths resolve relative to the working
        // directory.
        val home = System.getProperty("user.home") ?: "."
        return when (os) {
            DesktopOs.MACOS ->
                File(home, "Library/Application Support/$APP_FOLDER")
            DesktopOs.WINDOWS -> {
                // A blank APPDATA counts as unset, so the path falls back under the home
                // directory.
                val appData = env("APPDATA")?.takeIf { it.isNotBlank() }
                if (appData != null) File(appData, APP_FOLDER)
                else File(home, "AppData/Roaming/$APP_FOLDER")
            }
            DesktopOs.LINUX -> {
                val xdg = env("XDG_CONFIG_HOME")?.takeIf { it.isNotBlank() }
                // Linux uses the lowercase folder name "evvonia", unlike macOS and Windows.
                if (xdg != null) File(xdg, APP_FOLDER.lowercase())
                else File(home, ".config/${APP_FOLDER.lowercase()}")
            }
        }
    }

    /**
     * Ensures the config directory exists (creating it if needed) and returns it.
     */
    fun ensureConfigDir(): File {
        val dir = configDir()
        // Also creates any missing parent directories.
        dir.mkdirs()
        return dir
    }
}
