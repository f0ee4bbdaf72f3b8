/*
 * Turns an Xtream-style panel's responses into a Catalog. authenticate maps the panel's user info
 * to an AuthOutcome. load fetches the six category and stream lists concurrently, maps them
 * through CatalogMapper and builds three sorted sections. Items are adult-filtered first, and
 * category counts come from those filtered items, so a category holding only hidden items is empty
 * and gets removed.
 */
package com.evvonia.desktop.catalog

import com.evvonia.data.remote.dto.XtreamCategory
import com.evvonia.desktop.session.Credentials
import com.evvonia.desktop.xtream.CatalogMapper
import com.evvonia.desktop.xtream.DesktopXtreamClient
import com.evvonia.domain.model.Category
import com.evvonia.domain.model.ContentType
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Authenticates, then loads categories and streams, and builds the three catalog sections
 * with their counts.
 *
 * Adult content is dropped when the user has not opted in.
 */
class CatalogRepository internal constructor(
  private val credentials: Credentials,
  private val client: DesktopXtreamClient = DesktopXtreamClient(credentials),
  private val mapper: CatalogMapper = CatalogMapper(credentials),
  private val includeAdult: Boolean = false,
) {

  suspend fun authenticate(): AuthOutcome {
    val response = client.authenticate()
    val info = response.userInfo
    // Checks run in order: an auth flag other than 1 rejects first, then a Disabled or Expired
    // status, compared case-insensitively; any other status is accepted.
    if (info.auth != 1) return AuthOutcome.Rejected("The panel rejected these details")
    if (info.status.equals("Disabled", ignoreCase = true)) {
      return AuthOutcome.Rejected("This line has been disabled")
    }
    if (info.status.equals("Expired", ignoreCase = true)) {
      return AuthOutcome.Rejected("This line has expired")
    }
    // Missing or unparseable values fall back: a blank username becomes the stored one, expiry
    // becomes null, max connections 1 and active connections 0.
    return AuthOutcome.Accepted(
      username = info.username.ifBlank { credentials.username },
      expiresAt = info.expDate?.toLongOrNull(),
      maxConnections = info.maxConnections.toIntOrNull() ?: 1,
      activeConnections = info.activeConnections.toIntOrNull() ?: 0,
    )
  }

  suspend fun load(onProgress: (message: String) -> Unit = {}): Catalog = coroutineScope {
    onProgress("Loading channels, movies and series…")

    // All six requests start at once inside coroutineScope; if any await throws, the scope cancels
    // the rest and load rethrows.
    val liveCategoriesD = async { client.liveCategories() }
    val liveStreamsD = async { client.liveStreams() }
    val vodCategoriesD = async { client.vodCategories() }
    val vodStreamsD = async { client.vodStreams() }
    val seriesCategoriesD = async { client.seriesCategories() }
    val seriesD = async { client.seriesList() }

    val channels = liveStreamsD.await().map(mapper::channel).filterAdult { it.isAdult }
    val movies = vodStreamsD.await().map(mapper::movie).filterAdult { it.isAdult }
    val series = seriesD.await().map(mapper::series).filterAdult { it.isAdult }

    // Live channels with number 0 sort last, then the rest by number and name, so numbers 3, 0, 1
    // become 1, 3, 0.
    Catalog(
      live = CatalogSection(
        categories = categories(liveCategoriesD.await(), ContentType.LIVE) { id ->
          channels.count { it.categoryId == id }
        },
        items = channels.sortedWith(compareBy({ it.number == 0 }, { it.number }, { it.name })),
      ),
      movies = CatalogSection(
        categories = categories(vodCategoriesD.await(), ContentType.MOVIE) { id ->
          movies.count { it.categoryId == id }
        },
        // Newest first.
        items = movies.sortedByDescending { it.addedAt },
      ),
      series = CatalogSection(
        categories = categories(seriesCategoriesD.await(), ContentType.SERIES) { id ->
          series.count { it.categoryId == id }
        },
        items = series.sortedBy { it.name },
      ),
    )
  }

  /**
   * A category id that fails to parse is counted as 0L, so it only matches items whose categoryId
   * is 0.
   */
  private fun categories(
    dtos: List<XtreamCategory>,
    type: ContentType,
    countOf: (Long) -> Int,
  ): List<Category> = dtos.map { dto ->
    mapper.category(dto, type, countOf(dto.categoryId.toLongOrNull() ?: 0L))
  }
    .filterNot { it.isAdult && !includeAdult }
    // Empty categories are dropped.
    .filter { it.count > 0 }
    .sortedBy { it.name.lowercase() }

  private fun <T> List<T>.filterAdult(isAdult: (T) -> Boolean): List<T> =
    if (includeAdult) this else filterNot(isAdult)
}
