/*
 * Drives the desktop client through sign-in, catalogue loading, browsing and playback, keeping
 * everything the UI reads in Compose state so that any change recomposes its readers. signIn
 * checks and normalizes credentials, authenticates on the supplied coroutine scope, then passes
 * the same repository to loadCatalog. Every failure on that path goes through fail, which returns
 * to the login screen with a message. Playback always goes through one backend, chosen lazily on
 * first use.
 */
package com.evvonia.desktop.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.evvonia.desktop.catalog.AuthOutcome
import com.evvonia.desktop.catalog.Catalog
import com.evvonia.desktop.catalog.CatalogRepository
import com.evvonia.desktop.player.ExternalPlaybackBackend
import com.evvonia.desktop.player.PlaybackBackend
import com.evvonia.desktop.player.PlaybackTarget
import com.evvonia.desktop.player.VlcPlaybackBackend
import com.evvonia.desktop.player.VlcRuntime
import com.evvonia.desktop.session.Credentials
import com.evvonia.desktop.session.SessionStore

import java.time.Instant
import java.time.ZoneId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Owns the app's state and its orchestration.
 */
class AppController(
    private val scope: CoroutineScope,
    private val sessionStore: SessionStore = SessionStore(),
    private val repositoryFactory: (Credentials) -> CatalogRepository = { CatalogRepository(it) },
) {
    var screen by mutableStateOf<Screen>(Screen.Login)
        private set

    var statusLine by mutableStateOf("")
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    var catalog by mutableStateOf(Catalog())
        private set

    /** Credentials remembered from an earlier sign-in, if any. */
    val savedCredentials: Credentials? = sessionStore.load()

    // These three have public setters, so the UI writes them directly; selectedCategoryId is reset
    // to null after each successful catalogue load.
    var tab by mutableStateOf(Tab.MOVIES)
    var selectedCategoryId by mutableStateOf<Long?>(null)
    var searchQuery by mutableStateOf("")

    /** Account line for the signed-in user: name, connections in use and expiry date. */
    var lineSummary by mutableStateOf<String?>(null)
        private set

    // Picked once per controller: embedded VLC when VlcRuntime reports it available, otherwise the
    // external backend. signOut calls stop on it, so the backend is created even if nothing was
    // ever played.
    val backend: PlaybackBackend by lazy {
        if (VlcRuntime.isAvailable) VlcPlaybackBackend() else ExternalPlaybackBackend()
    }

    val isEmbeddedPlayback: Boolean get() = backend is VlcPlaybackBackend

    /** Log in, then fetch the whole catalogue in the background. */
    fun signIn(credentials: Credentials, remember: Boolean) {
        if (!credentials.isComplete) {
            errorMessage = "Username and password are both required."
            return
        }
        errorMessage = null
        screen = Screen.Loading
        statusLine = "Checking the line…"

        scope.launch {
            val repository = repositoryFactory(credentials.normalized())
            // Exceptions thrown while authenticating are shown using their message, or the
            // exception class name when the message is null; return@launch keeps the when block
            // from running.
            val outcome = runCatching { repository.authenticate() }
                .getOrElse {
                    fail("Could not reach the panel: ${it.message ?: it::class.simpleName}")
                    return@launch
                }
            when (outcome) {
                is AuthOutcome.Rejected -> fail(outcome.reason)
                is AuthOutcome.Accepted -> {
                    lineSummary = buildLineSummary(outcome)
                    // The stored copy is normalized too, so savedCredentials on a later launch
                    // holds the trimmed form with its scheme.
                    if (remember) sessionStore.save(credentials.normalized())
                    else sessionStore.clear()
                    loadCatalog(repository)
                }
            }
        }
    }

    private suspend fun loadCatalog(repository: CatalogRepository) {
        statusLine = "Loading the catalogue…"
        // Each progress message from the repository replaces statusLine, so the loading screen
        // shows the latest step.
        runCatching { repository.load { progress -> statusLine = progress } }
            .onSuccess { loaded ->
                catalog = loaded
                selectedCategoryId = null
                screen = Screen.Browse
                statusLine = ""
            }
            .onFailure { fail("The catalogue would not load: ${it.message}") }
    }

    fun signOut() {
        backend.stop()
        sessionStore.clear()
        catalog = Catalog()
        lineSummary = null
        screen = Screen.Login
    }

    fun play(target: PlaybackTarget) {
        errorMessage = null
        screen = Screen.Playing
        backend.play(target)
    }

    fun stopPlayback() {
        backend.stop()
        screen = Screen.Browse
    }

    fun dismissError() { errorMessage = null }

    // With 1 of 2 connections in use this gives "name · 1/2 connections". The expiry date, in the
    // system time zone, is appended only when expiresAt is present.
    private fun buildLineSummary(outcome: AuthOutcome.Accepted): String = buildString {
        append(outcome.username)
        append(" · ")
        append("${outcome.activeConnections}/${outcome.maxConnections} connections")
        outcome.expiresAt?.let { epochSeconds ->
            val date = Instant.ofEpochSecond(epochSeconds)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
            append(" · expires ").append(date)
        }
    }

    // Sends every error back to Login, where errorMessage is shown. The catalog is left as it was.
    private fun fail(message: String) {
        errorMessage = message
        statusLine = ""
        screen = Screen.Login
    }
}

fun Credentials.normalized(): Credentials = copy(
    serverUrl = serverUrl.trim().trimEnd('/').let {
        if (it.startsWith("http://") || it.startsWith("https://")) it else "http://$it"
    },
    username = username.trim(),
    password = password.trim(),
)
