package com.evvonia.data.remote.dto

import com.fasterxml.jackson.annotation.JsonProperty

/** One entry of get_series. Panels name the release date either way, so both are kept. */
data class XtreamSeriesItem(
    val seriesId: Long = 0L,
    val name: String = "",
    val cover: String? = null,
    val coverBig: String? = null,
    val movieImage: String? = null,
    val backdropPath: List<String>? = null,
    val categoryId: String? = null,
    val categoryName: String? = null,
    val plot: String? = null,
    val description: String? = null,
    val cast: String? = null,
    val director: String? = null,
    val genre: String? = null,
    @JsonProperty("releaseDate") val releaseDate: String? = null,
    @JsonProperty("release_date") val releaseDateAlt: String? = null,
    val lastModified: String? = null,
    val rating: String? = null,
    @JsonProperty("rating_5based") val rating5based: String? = null,
    val tmdbId: String? = null,
    val tmdb: String? = null,
    val youtubeTrailer: String? = null,
    val trailer: String? = null,
    val episodeRunTime: String? = null,
    val isAdult: Boolean? = null,
)
