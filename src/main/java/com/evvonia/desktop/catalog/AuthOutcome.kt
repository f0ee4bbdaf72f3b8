package com.evvonia.desktop.catalog

/**
 * Tagged outcome of an authentication attempt: either [Accepted] or [Rejected].
 */
sealed interface AuthOutcome {
    /** Server accepted the credentials. */
    data class Accepted(
        val username: String,
        val expiresAt: Long?,
        val maxConnections: Int,
        val activeConnections: Int,
    ) : AuthOutcome

    /** Server rejected the credentials. */
    data class Rejected(val reason: String) : AuthOutcome
}
