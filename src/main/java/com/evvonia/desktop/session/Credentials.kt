package com.evvonia.desktop.session

/**
 * What a session needs to sign in: server URL, username, and password.
 */
data class Credentials(
    val serverUrl: String,
    val username: String,
    val password: String,
) {
    /** True when none of the three values is blank. */
    val isComplete: Boolean
        get() = serverUrl.isNotBlank() && username.isNotBlank() && password.isNotBlank()
}
