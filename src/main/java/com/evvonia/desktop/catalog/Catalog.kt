/*
 * Bundles live, movie and series sections into one value, each defaulting to empty lists, so a
 * bare Catalog() is empty.
 */
package com.evvonia.desktop.catalog

import com.evvonia.domain.model.Channel
import com.evvonia.domain.model.Movie
import com.evvonia.domain.model.Series

/** The catalog of live channels, movies and series. */
data class Catalog(
    val live: CatalogSection<Channel> = CatalogSection(),
    val movies: CatalogSection<Movie> = CatalogSection(),
    val series: CatalogSection<Series> = CatalogSection(),
) {
    /**
     * Checks items only, so a catalog whose sections hold categories but no items still counts as
     * empty.
     */
    val isEmpty: Boolean
        get() = live.items.isEmpty() && movies.items.isEmpty() && series.items.isEmpty()
}
