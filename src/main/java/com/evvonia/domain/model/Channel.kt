package com.evvonia.domain.model

/** A live channel; [number] is the provider's channel number, 0 when it gives none. */
data class Channel(
    val id: Long,
    val name: String,
    val logoUrl: String?,
    val categoryId: Long?,
    val categoryName: String?,
    val streamUrl: String,
    val epgChannelId: String?,
    val number: Int,
    val catchupAvailable: Boolean,
    val catchupDays: Int,
    val streamId: Long,
    val isAdult: Boolean,
)
