package com.evvonia.data.remote.dto

/** One entry of get_live_categories, get_vod_categories or get_series_categories. */
data class XtreamCategory(
    val categoryId: String = "",
    val categoryName: String = "",
    val parentId: Int = 0,
    val isAdult: Boolean? = null,
)
