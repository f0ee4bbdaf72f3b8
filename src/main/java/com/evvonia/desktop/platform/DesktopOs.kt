package com.evvonia.desktop.platform

enum class DesktopOs {
    MACOS,
    WINDOWS,
    LINUX;

    companion object {
        /**
         * The OS the JVM is currently running on, from the standard `os.name`
         * system property. Computed once. Detection falls back to LINUX for any
         * unrecognised value.
         */
        val current: DesktopOs by lazy { detect(System.getProperty("os.name") ?: "") }

        /** `os.name` -> [DesktopOs] mapping, used by [current]. */
        internal fun detect(osName: String): DesktopOs {
            // Lowercasing makes matching case-insensitive.
            val name = osName.lowercase()
            // Order matters: "darwin" contains "win", so the macOS check must run before the
            // Windows one.
            return when {
                "mac" in name || "darwin" in name -> MACOS
                "win" in name -> WINDOWS
                else -> LINUX
            }
        }
    }
}
