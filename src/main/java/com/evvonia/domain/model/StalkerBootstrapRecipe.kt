/*
 * Eight fixed bootstrap recipe constants; the enum carries no fields or behavior.
 */
package com.evvonia.domain.model

enum class StalkerBootstrapRecipe {
    GENERIC_SAFE,
    LEGACY_MAG,
    STRICT_MAG,
    PORTAL_PREFERRED,
    LOCALIZATION_STRICT,
    AUTH_ONLY,
    AUTH_STRICT_MAG,
    MODULE_GATED,
}
