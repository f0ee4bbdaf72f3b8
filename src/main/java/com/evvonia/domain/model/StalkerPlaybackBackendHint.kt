/*
 * Six playback backend hint constants; ordinals follow their declaration order.
 */
package com.evvonia.domain.model

enum class StalkerPlaybackBackendHint {
    AUTO,
    DIRECT,
    PLAY_LIVE,
    PLAY_MOVIE,
    TEMP_LINK,
    TEMP_LINK_STRICT,
}
