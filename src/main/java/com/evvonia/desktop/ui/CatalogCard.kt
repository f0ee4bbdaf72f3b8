package com.evvonia.desktop.ui

import com.evvonia.desktop.player.PlaybackTarget

/**
 * Visible only inside this file. Subtitle, image and target may be null, so readers must handle
 * each being absent.
 */
private data class CatalogCard(
    val key: String,
    val title: String,
    val subtitle: String?,
    val imageUrl: String?,
    val wide: Boolean,
    val target: PlaybackTarget?,
)
