/*
 * Four MAG preset constants; plain enum values with no attached data.
 */
package com.evvonia.domain.model

enum class StalkerMagPreset {
    GENERIC_SAFE,
    MAG250_LEGACY,
    MAG254_STRICT,
    MINISTRA_MODERN,
}
