/*
 * Launches a separate player process for a stream and reports its coarse lifecycle through a state
 * flow. The first listed executable found on PATH is chosen once and cached. play stops any
 * earlier process, builds a player-specific command line carrying the title and URL, and starts it
 * through the injectable factory. Pause and seek do nothing; stop destroys the process and resets
 * status.
 */
package com.evvonia.desktop.player

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Plays a stream in a system media player.
 *
 * It prefers `mpv`, then `vlc`, launching the resolved URL as an argument.
 */
class ExternalPlaybackBackend(
    private val executables: List<String> = DEFAULT_EXECUTABLES,
    private val processFactory: (List<String>) -> Process = { command ->
        ProcessBuilder(command).inheritIO().start()
    },
) : PlaybackBackend {

    private val _status = MutableStateFlow(PlaybackStatus())
    override val status: StateFlow<PlaybackStatus> = _status.asStateFlow()

    // Holds the one tracked process; play replaces it and stop clears it.
    private var process: Process? = null

    /** The first player found on PATH, or null when none is installed. */
    val available: String? by lazy { executables.firstOrNull { which(it) != null } }

    override fun play(target: PlaybackTarget) {
        // The first read runs the PATH search; later calls reuse that result even if a player is
        // installed afterwards.
        val executable = available
        if (executable == null) {
            _status.value = PlaybackStatus(
                state = PlaybackState.FAILED,
                target = target,
                error = "No external player found. Install VLC or mpv and try again.",
            )
            return
        }
        // Stopping first destroys any earlier process and resets status, so OPENING starts from a
        // default status rather than the previous session's error.
        stop()
        _status.value = PlaybackStatus(state = PlaybackState.OPENING, target = target)
        val command = buildCommand(executable, target)
        // Success only means the process launched; a player that exits at once still leaves the
        // status at PLAYING.
        runCatching { processFactory(command) }
            .onSuccess { process = it; _status.value = _status.value.copy(state = PlaybackState.PLAYING) }
            .onFailure { cause ->
                _status.value = _status.value.copy(
                    state = PlaybackState.FAILED,
                    error = "Could not start $executable: ${cause.message}",
                )
            }
    }

    internal fun buildCommand(executable: String, target: PlaybackTarget): List<String> =
        when {
            // This is a substring match, so /usr/bin/mpv gets mpv flags, and any other name, vlc
            // included, gets VLC-style flags.
            executable.contains("mpv") -> listOf(
                executable,
                "--user-agent=Box Seats",
                "--force-media-title=${target.title}",
                target.url,
            )
            else -> listOf(
                executable,
                "--http-user-agent=Box Seats",
                "--meta-title=${target.title}",
                target.url,
            )
        }

    // External players handle their own transport; these are no-ops by design.
    override fun togglePause() = Unit
    override fun seekTo(millis: Long) = Unit

    override fun stop() {
        process?.destroy()
        process = null
        _status.value = PlaybackStatus()
    }

    override fun release() = stop()

    private fun which(executable: String): File? {
        val path = System.getenv("PATH").orEmpty().split(File.pathSeparator)
        // On Windows, each directory is tried with mpv.exe before plain mpv.
        val names = when {
            (System.getProperty("os.name") ?: "").lowercase().contains("win") ->
                listOf("$executable.exe", executable)
            else -> listOf(executable)
        }
        // Directory order wins: every candidate name is tried in one directory before moving to
        // the next.
        return path.asSequence()
            .flatMap { dir -> names.asSequence().map { File(dir, it) } }
            .firstOrNull { it.isFile && it.canExecute() }
    }

    companion object {
        val DEFAULT_EXECUTABLES: List<String> = listOf("mpv", "vlc")
    }
}
