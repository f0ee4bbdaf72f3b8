package com.evvonia.domain.model

/** A video-on-demand title; [rating] is on a 0..10 scale and [addedAt] in epoch seconds. */
data class Movie(
    val id: Long,
    val name: String,
    val posterUrl: String?,
    val categoryId: Long?,
    val categoryName: String?,
    val streamUrl: String,
    val containerExtension: String?,
    val rating: Float,
    val tmdbId: Long?,
    val trailerKey: String?,
    val streamId: Long,
    val isAdult: Boolean,
    val addedAt: Long,
)
