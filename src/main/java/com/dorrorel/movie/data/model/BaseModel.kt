package com.dorrorel.movie.data.model

/**
 * What every server answer carries: whether the call succeeded and the text to show for it.
 */
interface BaseModel {
    val ok: Boolean
    val message: String?
}
