/*
 * Holds non-negative progress counters, checked on construction, and derives whether another round
 * of work should follow.
 */
package com.evvonia.domain.model

data class MovieDetailHydrationProgress(
    val lastMovieId: Long = 0L,
    val attempted: Int = 0,
    val remaining: Int = 0,
    val progressed: Boolean = true
) {
    init {
        require(lastMovieId >= 0L) { "lastMovieId must be non-negative" }
        require(attempted >= 0) { "attempted must be non-negative" }
        require(remaining >= 0) { "remaining must be non-negative" }
    }

    /**
     * True only when items remain and the last round attempted some and progressed, so the
     * all-default instance gives false.
     */
    val hasMoreWork: Boolean
        get() = remaining > 0 && attempted > 0 && progressed
}
