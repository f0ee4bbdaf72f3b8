/*
 * Four cookie mode constants; declaration order defines their ordinal values.
 */
package com.evvonia.domain.model

enum class StalkerCookieMode {
    NONE,
    CREATE_LINK,
    PLAYBACK,
    BOTH,
}
