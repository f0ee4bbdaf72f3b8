package com.evvonia.desktop.catalog

import com.evvonia.domain.model.Category

/** Categories + items for one content type. */
data class CatalogSection<T>(
    val categories: List<Category> = emptyList(),
    val items: List<T> = emptyList(),
)
