package com.evvonia.desktop.ui

import com.evvonia.desktop.player.PlaybackTarget

/**
 * One card of the Browse grid. Subtitle, image and target may be null, so readers must handle
 * each being absent.
 */
internal data class CatalogCard(
    val id: String,
    val title: String,
    val subtitle: String?,
    val imageUrl: String?,
    val wide: Boolean,
    val target: PlaybackTarget?,
)
