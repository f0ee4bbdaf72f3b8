/*
 * Three endpoint preference constants with no fields, methods or defaults declared.
 */
package com.evvonia.domain.model

enum class StalkerEndpointPreference {
    AUTO,
    SERVER_LOAD,
    PORTAL,
}
