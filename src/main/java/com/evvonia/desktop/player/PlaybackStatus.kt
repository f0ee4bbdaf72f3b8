/*
 * Immutable snapshot of playback state, target, position, duration and error.
 */
package com.evvonia.desktop.player

/**
 * Defaults are the idle status that stop() resets to.
 */
data class PlaybackStatus(
    val state: PlaybackState = PlaybackState.IDLE,
    val target: PlaybackTarget? = null,
    val positionMillis: Long = 0L,
    val durationMillis: Long = 0L,
    val error: String? = null,
)
