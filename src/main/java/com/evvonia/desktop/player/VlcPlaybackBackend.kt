package com.evvonia.desktop.player

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import uk.co.caprica.vlcj.player.base.MediaPlayer
import uk.co.caprica.vlcj.player.base.MediaPlayerEventAdapter
import uk.co.caprica.vlcj.player.component.EmbeddedMediaPlayerComponent

/**
 * VLC playback inside the app window, through vlcj's embedded player component.
 */
class VlcPlaybackBackend : PlaybackBackend {

    private val _status = MutableStateFlow(PlaybackStatus())
    override val status: StateFlow<PlaybackStatus> = _status.asStateFlow()

    /** Created lazily on first use. */
    val component: EmbeddedMediaPlayerComponent by lazy {
        EmbeddedMediaPlayerComponent().also {
            it.mediaPlayer().events().addMediaPlayerEventListener(listener)
            // VLC can only draw into a surface that is on screen, and the SwingPanel adds it a
            // frame after play() is called, so a pending target starts once it is displayable.
            val surface = it.videoSurfaceComponent()
            surface.addHierarchyListener { _ -> if (surface.isDisplayable) pending?.let(::start) }
        }
    }

    private var pending: PlaybackTarget? = null

    /**
     * Declared after component, but only read when the lazy component is first built, which is
     * after construction.
     */
    private val listener = object : MediaPlayerEventAdapter() {
        // A successful start clears any earlier failure message.
        override fun playing(mediaPlayer: MediaPlayer) =
            update { it.copy(state = PlaybackState.PLAYING, error = null) }
        // Pausing keeps the error field unchanged.
        override fun paused(mediaPlayer: MediaPlayer) = update { it.copy(state = PlaybackState.PAUSED) }
        override fun finished(mediaPlayer: MediaPlayer) = update { it.copy(state = PlaybackState.ENDED) }
        override fun error(mediaPlayer: MediaPlayer) = update {
            it.copy(
                state = PlaybackState.FAILED,
                error = "VLC could not open this stream. On a live channel this is usually the " +
                    "line's connection limit — another device may still be holding the slot.",
            )
        }
        override fun timeChanged(mediaPlayer: MediaPlayer, newTime: Long) =
            update { it.copy(positionMillis = newTime) }

        override fun lengthChanged(mediaPlayer: MediaPlayer, newLength: Long) =
            update { it.copy(durationMillis = newLength.coerceAtLeast(0L)) }
    }

    override fun play(target: PlaybackTarget) {
        // Replaces the whole status so the previous target's position, duration and error never
        // carry over. It is set before play so seekTo already sees the new target's isLive.
        _status.value = PlaybackStatus(state = PlaybackState.OPENING, target = target)
        pending = target
        if (component.videoSurfaceComponent().isDisplayable) start(target)
    }

    private fun start(target: PlaybackTarget) {
        pending = null
        component.mediaPlayer().media().play(target.url, *mediaOptions(target))
    }

    private fun mediaOptions(target: PlaybackTarget): Array<String> = buildList {
        // Identify as the app rather than with VLC's default user agent.
        add(":http-user-agent=Box Seats")
        add(":http-reconnect")
        if (target.isLive) {
            // Live streams get a larger network buffer.
            add(":network-caching=3000")
        } else {
            add(":network-caching=1500")
        }
    }.toTypedArray()

    override fun togglePause() = component.mediaPlayer().controls().pause()

    override fun seekTo(millis: Long) {
        // No seeking on a live stream.
        if (_status.value.target?.isLive == true) return
        // Negative times are clamped to 0; there is no upper clamp here.
        component.mediaPlayer().controls().setTime(millis.coerceAtLeast(0L))
    }

    /**
     * The status returns to IDLE even if VLC's stop throws.
     */
    override fun stop() {
        pending = null
        runCatching { component.mediaPlayer().controls().stop() }
        _status.value = PlaybackStatus()
    }

    /** Frees the native player; failures are ignored. */
    override fun release() {
        runCatching { component.release() }
    }

    /**
     * Applies transform to the current status, so fields it does not touch keep their values.
     * VLC calls this from its own thread, so the change is atomic and never overwrites a reset
     * that play or stop makes meanwhile.
     */
    private inline fun update(transform: (PlaybackStatus) -> PlaybackStatus) {
        _status.update(transform)
    }
}
