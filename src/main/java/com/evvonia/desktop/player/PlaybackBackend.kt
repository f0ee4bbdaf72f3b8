package com.evvonia.desktop.player

import kotlinx.coroutines.flow.StateFlow

/**
 * The seam between the product and a concrete player engine.
 */
interface PlaybackBackend {
    /**
     * Command results, including failures to start, are reported here rather than returned.
     */
    val status: StateFlow<PlaybackStatus>
    fun play(target: PlaybackTarget)
    fun togglePause()
    fun seekTo(millis: Long)
    fun stop()
    fun release()
}
