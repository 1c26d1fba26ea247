/*
 * Wraps one request outcome: its state, an optional payload and an optional error message.
 */
package com.dorrorel.movie.utils

import java.util.UUID

/**
 * Each instance gets a fresh random `resultId`. Because this is a data class, that id takes part
 * in equality, so two results with identical content still compare unequal.
 */
data class Result<T>(
    val state: ResultState,
    val result: T?,
    val exception: String? = null,
    val resultId: String = UUID.randomUUID().toString(),
    val showed: Boolean = false
) {

    companion object {

        /**
         * A loading state with no payload.
         */
        fun <T> empty() = Result<T>(
            state = ResultState.Loading,
            result = null
        )
    }
}
