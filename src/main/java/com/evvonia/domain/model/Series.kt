package com.evvonia.domain.model

/** A series as listed by the panel; [rating] is on a 0..10 scale. */
data class Series(
    val id: Long,
    val name: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val categoryId: Long?,
    val categoryName: String?,
    val plot: String?,
    val cast: String?,
    val rating: Float,
    val tmdbId: Long?,
    val trailerKey: String?,
    val seriesId: Long,
    val episodeRunTime: String?,
    val lastModified: Long,
    val isAdult: Boolean,
    val director: String?,
    val genre: String?,
    val releaseDate: String?,
)
