package com.evvonia.domain.model

/** The three sections of a panel's catalogue. */
enum class ContentType { LIVE, MOVIE, SERIES }
