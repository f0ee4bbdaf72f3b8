/*
 * Checks that both hydration progress types reject negative fields. It also checks that
 * hasMoreWork follows the same three-way rule in both.
 */
package com.evvonia.domain.model

import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import org.junit.jupiter.api.Test

class HydrationProgressTest {
    @Test
    fun `negative values are refused`() {
        // Every counter and id on both types is validated at construction, so a single negative
        // value must throw.
        listOf<() -> Any>(
            { MovieDetailHydrationProgress(lastMovieId = -1) },
            { MovieDetailHydrationProgress(attempted = -1) },
            { MovieDetailHydrationProgress(remaining = -1) },
            { SeriesDetailHydrationProgress(lastSeriesId = -1) },
            { SeriesDetailHydrationProgress(attempted = -1) },
            { SeriesDetailHydrationProgress(remaining = -1) },
        ).forEach { assertFailsWith<IllegalArgumentException> { it() } }
    }

    @Test
    fun `more work only while items remain, some were attempted and progress was made`() {
        // Each false case breaks exactly one condition: nothing remaining, nothing attempted, or
        // no progress.
        val cases = listOf(
            Triple(3, 2, true) to true,
            Triple(0, 2, true) to false,
            Triple(3, 0, true) to false,
            Triple(3, 2, false) to false,
        )
        cases.forEach { (input, expected) ->
            val (remaining, attempted, progressed) = input
            // Arguments are positional as last id, attempted, remaining, progressed; the id stays
            // 1 so it cannot affect the result.
            assertEquals(expected, MovieDetailHydrationProgress(1, attempted, remaining, progressed).hasMoreWork)
            assertEquals(expected, SeriesDetailHydrationProgress(1, attempted, remaining, progressed).hasMoreWork)
        }
    }
}
