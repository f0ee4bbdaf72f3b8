/*
 * Immutable progress snapshot; construction rejects negative values, and a derived flag reports
 * whether more work remains.
 */
package com.evvonia.domain.model

data class SeriesDetailHydrationProgress(
    val lastSeriesId: Long = 0L,
    val attempted: Int = 0,
    val remaining: Int = 0,
    val progressed: Boolean = true,
) {
    init {
        require(lastSeriesId >= 0L) { "lastSeriesId must be non-negative" }
        require(attempted >= 0) { "attempted must be non-negative" }
        require(remaining >= 0) { "remaining must be non-negative" }
    }

    /**
     * Defaults yield false; remaining 5 with attempted 0 also yields false.
     */
    val hasMoreWork: Boolean
        get() = remaining > 0 && attempted > 0 && progressed
}
