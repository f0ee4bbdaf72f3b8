/*
 * Converts Xtream category, stream and series records into domain Category, Channel, Movie and
 * Series values, substituting fallback names for blank ones and turning blank image or id strings
 * into null. Channel and movie mapping each attach a playback URL built from the held credentials
 * plus the record's stream id and container extension, while series get none. Movie and series
 * ratings both go through parseRating. The only state is the credentials, so each call depends
 * only on its argument.
 */
package com.evvonia.desktop.xtream

import com.evvonia.data.remote.dto.XtreamCategory
import com.evvonia.data.remote.dto.XtreamSeriesItem
import com.evvonia.data.remote.dto.XtreamStream
import com.evvonia.data.remote.xtream.XtreamStreamKind
import com.evvonia.data.remote.xtream.XtreamUrlFactory
import com.evvonia.desktop.session.Credentials
import com.evvonia.domain.model.Category
import com.evvonia.domain.model.Channel
import com.evvonia.domain.model.ContentType
import com.evvonia.domain.model.Movie
import com.evvonia.domain.model.Series

/**
 * Maps Xtream DTOs into the domain models. App-owned state is always the domain default;
 * only provider facts are carried across. Playback URLs are built inline.
 */
internal class CatalogMapper(private val credentials: Credentials) {

    /**
     * A non-numeric categoryId becomes 0, a parentId of zero or less becomes null, and a negative
     * count is clamped to 0.
     */
    fun category(dto: XtreamCategory, type: ContentType, count: Int = 0): Category =
        Category(
            id = dto.categoryId.toLongOrNull() ?: 0L,
            name = dto.categoryName.ifBlank { "Uncategorised" },
            parentId = dto.parentId.toLong().takeIf { it > 0L },
            contentType = type,
            count = count.coerceAtLeast(0),
            isAdult = dto.isAdult == true,
        )

    fun channel(dto: XtreamStream): Channel {
        // Live channels use the LIVE stream kind, which is the only difference from the URL built
        // in movie.
        val url = XtreamUrlFactory.buildPlaybackUrl(
            credentials.serverUrl, credentials.username, credentials.password,
            XtreamStreamKind.LIVE, dto.streamId, dto.containerExtension,
        )
        // Any positive tvArchive marks catch-up as available, and a missing archive duration
        // counts as 0 days.
        return Channel(
            id = dto.streamId,
            name = dto.name.ifBlank { "Channel ${dto.streamId}" },
            logoUrl = dto.streamIcon?.takeIf { it.isNotBlank() },
            categoryId = dto.categoryId?.toLongOrNull(),
            categoryName = dto.categoryName,
            streamUrl = url,
            epgChannelId = dto.epgChannelId?.takeIf { it.isNotBlank() },
            number = dto.num.coerceAtLeast(0),
            catchupAvailable = dto.tvArchive > 0,
            catchupDays = (dto.tvArchiveDuration ?: 0).coerceAtLeast(0),
            streamId = dto.streamId,
            isAdult = dto.isAdult == true,
        )
    }

    fun movie(dto: XtreamStream): Movie {
        // Movies use the MOVIE stream kind.
        val url = XtreamUrlFactory.buildPlaybackUrl(
            credentials.serverUrl, credentials.username, credentials.password,
            XtreamStreamKind.MOVIE, dto.streamId, dto.containerExtension,
        )
        // Only a null streamIcon falls through to coverBig, so a blank streamIcon yields a null
        // poster. Missing, unparseable or negative added values become 0.
        return Movie(
            id = dto.streamId,
            name = dto.name.ifBlank { "Title ${dto.streamId}" },
            posterUrl = (dto.streamIcon ?: dto.coverBig)?.takeIf { it.isNotBlank() },
            categoryId = dto.categoryId?.toLongOrNull(),
            categoryName = dto.categoryName,
            streamUrl = url,
            containerExtension = dto.containerExtension,
            rating = parseRating(dto.rating, dto.rating5based),
            tmdbId = dto.tmdb?.toLongOrNull(),
            trailerKey = dto.youtubeTrailer ?: dto.trailer,
            streamId = dto.streamId,
            isAdult = dto.isAdult == true,
            addedAt = dto.added?.toLongOrNull()?.coerceAtLeast(0L) ?: 0L,
        )
    }

    /**
     * The poster is taken from cover, then coverBig, then movieImage, and the backdrop is the
     * first backdropPath entry. The tmdbId field wins over tmdb.
     */
    fun series(dto: XtreamSeriesItem): Series = Series(
        id = dto.seriesId,
        name = dto.name.ifBlank { "Series ${dto.seriesId}" },
        posterUrl = (dto.cover ?: dto.coverBig ?: dto.movieImage)?.takeIf { it.isNotBlank() },
        backdropUrl = dto.backdropPath?.firstOrNull()?.takeIf { it.isNotBlank() },
        categoryId = dto.categoryId?.toLongOrNull(),
        categoryName = dto.categoryName,
        plot = dto.plot ?: dto.description,
        cast = dto.cast,
        rating = parseRating(dto.rating, dto.rating5based),
        tmdbId = (dto.tmdbId ?: dto.tmdb)?.toLongOrNull(),
        trailerKey = dto.youtubeTrailer ?: dto.trailer,
        seriesId = dto.seriesId,
        episodeRunTime = dto.episodeRunTime,
        lastModified = dto.lastModified?.toLongOrNull()?.coerceAtLeast(0L) ?: 0L,
        isAdult = dto.isAdult == true,
        director = dto.director,
        genre = dto.genre,
        releaseDate = dto.releaseDate ?: dto.releaseDateAlt,
    )

    /** Normalises the provider rating (a 10-point or 5-point numeric string) to a 0..10 float. */
    internal fun parseRating(rating: String?, rating5based: String?): Float {
        // A 10-point value wins when it parses and lies in 0..10. For example, "8.4" returns 8.4,
        // while "12" falls through to the 5-point value.
        rating?.trim()?.toFloatOrNull()?.takeIf { it in 0f..10f }?.let { return it }
        // The 5-point value is doubled, so "4.5" returns 9.0.
        rating5based?.trim()?.toFloatOrNull()?.takeIf { it in 0f..5f }?.let { return it * 2f }
        // Reached when both values are null, unparseable or out of range.
        return 0f
    }
}
