package com.evvonia.desktop.player

/** Coarse state of a playback session. */
enum class PlaybackState {
    /** Nothing loaded. */
    IDLE,

    /** A stream has been handed to the engine but frames have not started. */
    OPENING,

    /** Actively playing. */
    PLAYING,

    /** Paused by the user. */
    PAUSED,

    /** Reached the end of the stream. */
    ENDED,

    /** Playback failed; the status message explains. */
    FAILED,
}
