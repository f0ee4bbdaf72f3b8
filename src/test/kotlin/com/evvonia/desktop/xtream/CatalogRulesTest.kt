/*
 * Pins the rules for turning raw panel values into domain values. Ratings become a float, and
 * category fields fall back to defaults when missing, blank or negative. Playback URLs are built
 * from the base, section, line details and container.
 */
package com.evvonia.desktop.xtream

import com.evvonia.data.remote.dto.XtreamCategory
import com.evvonia.data.remote.xtream.XtreamStreamKind
import com.evvonia.data.remote.xtream.XtreamUrlFactory
import com.evvonia.desktop.session.Credentials
import com.evvonia.domain.model.Category
import com.evvonia.domain.model.ContentType
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

class CatalogRulesTest {
    private val mapper = CatalogMapper(Credentials("http://panel", "u", "p"))

    @Test
    fun `ratings become a 0 to 10 value`() {
        // Surrounding spaces are trimmed; "12" gives 8f with "4" beside it, while "NaN" and null
        // both give 0 whatever the second argument holds.
        assertEquals(7.5f, mapper.parseRating(" 7.5 ", "1"))
        assertEquals(8f, mapper.parseRating("12", "4"))
        assertEquals(0f, mapper.parseRating("NaN", "6"))
        assertEquals(0f, mapper.parseRating(null, "x"))
    }

    @Test
    fun `category ids, parent ids, names and counts`() {
        // A non-numeric id gives 0 and a blank name gives "Uncategorised". A parent of 0 becomes
        // null and a count of -3 becomes 0.
        assertEquals(
            Category(0L, "Uncategorised", null, ContentType.SERIES, 0, false),
            mapper.category(XtreamCategory("abc", " ", 0), ContentType.SERIES, -3),
        )
        assertEquals(
            Category(7L, "Films", 5L, ContentType.MOVIE, 2, true),
            mapper.category(XtreamCategory("7", "Films", 5, isAdult = true), ContentType.MOVIE, 2),
        )
    }

    @Test
    fun `stream urls name the section, the line and the container`() {
        // The trailing slash on the base is dropped, and a blank container for a live stream falls
        // back to ".ts".
        assertEquals(
            "http://panel/live/u/p/5.ts",
            XtreamUrlFactory.buildPlaybackUrl("http://panel/", "u", "p", XtreamStreamKind.LIVE, 5, " "),
        )
        assertEquals(
            "http://panel/movie/u/p/6.mkv",
            XtreamUrlFactory.buildPlaybackUrl("http://panel", "u", "p", XtreamStreamKind.MOVIE, 6, ".mkv"),
        )
    }
}
