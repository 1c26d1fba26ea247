package com.dorrorel.movie.data.model

/**
 * Holds a plain result carrying only the BaseModel fields, with message declared non-null.
 */
data class Status(
    override val ok: Boolean,
    override val message: String
) : BaseModel
