/*
 * Gives XtreamUrlFactory each section's URL path segment and its fallback container extension.
 */
package com.evvonia.data.remote.xtream

/** The stream sections with their URL path and the container used when the panel names none. */
enum class XtreamStreamKind(val path: String, val defaultExtension: String) {
    LIVE("live", "ts"),
    MOVIE("movie", "mp4"),
}
