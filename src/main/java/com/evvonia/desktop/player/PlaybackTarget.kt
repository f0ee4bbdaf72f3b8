package com.evvonia.desktop.player

/** What the player is asked to play. */
data class PlaybackTarget(
    val title: String,
    val url: String,
    val isLive: Boolean,
    /** Optional secondary line shown with the title. */
    val subtitle: String? = null,
)
