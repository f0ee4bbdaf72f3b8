/*
 * Four fixed authentication mode constants, one named AUTO; no logic attached.
 */
package com.evvonia.domain.model

enum class StalkerAuthMode {
    AUTO,
    MAC_ONLY,
    MAC_PLUS_CREDENTIALS,
    CREDENTIALS_ONLY,
}
