package com.evvonia.domain.model

/** A provider category; [count] is the number of items kept in it. */
data class Category(
    val id: Long,
    val name: String,
    val parentId: Long?,
    val contentType: ContentType,
    val count: Int,
    val isAdult: Boolean,
)
