/*
 * Holds a fixed default server URL as a compile-time constant.
 */
package com.evvonia.desktop.session

/**
 * Constants specific to the desktop launcher.
 */
object DesktopDefaults {
    const val DEFAULT_SERVER_URL = "http://play.streamhost.example"
}
