package com.evvonia.desktop.xtream

import java.io.IOException

/**
 * A server reply that could not be read as expected.
 */
internal class XtreamResponseException(message: String, cause: Throwable? = null) :
    IOException(message, cause)
