package com.evvonia.data.remote.dto

import com.fasterxml.jackson.annotation.JsonProperty

/** One entry of get_live_streams or get_vod_streams. */
data class XtreamStream(
    val num: Int = 0,
    val name: String = "",
    val streamId: Long = 0L,
    val streamIcon: String? = null,
    val epgChannelId: String? = null,
    val added: String? = null,
    val isAdult: Boolean? = null,
    val categoryId: String? = null,
    val categoryName: String? = null,
    val tvArchive: Int = 0,
    val tvArchiveDuration: Int? = null,
    val containerExtension: String? = null,
    val rating: String? = null,
    @JsonProperty("rating_5based") val rating5based: String? = null,
    val tmdb: String? = null,
    val trailer: String? = null,
    val youtubeTrailer: String? = null,
    val coverBig: String? = null,
)
