/*
 * Joins server, section path, credentials, stream id and extension into one playback URL.
 */
package com.evvonia.data.remote.xtream

/** Builds the panel's stream URLs: `{server}/{live|movie}/{user}/{password}/{id}.{ext}`. */
object XtreamUrlFactory {
    fun buildPlaybackUrl(
        serverUrl: String,
        username: String,
        password: String,
        kind: XtreamStreamKind,
        streamId: Long,
        containerExtension: String?,
    ): String {
        // Example: " .MKV" gives "MKV", with case kept; null, "" or "." fall back to the kind's
        // default, so ts for LIVE.
        val extension = containerExtension?.trim()?.removePrefix(".")?.takeIf { it.isNotBlank() }
            ?: kind.defaultExtension
        // trimEnd keeps a trailing slash from doubling; credentials are inserted as given.
        return "${serverUrl.trimEnd('/')}/${kind.path}/$username/$password/$streamId.$extension"
    }
}
