/*
 * Wraps a single code string in a data class.
 */
package com.dorrorel.movie.data.model

data class Code(
    val code: String
)
