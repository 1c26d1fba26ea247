package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Response carrying the payments list; unlike the other list responses here, payments is non-null.
 */
data class Payments(
    override val ok: Boolean,
    override val message: String?,
    @field:JsonFieldName("payments")
    val payments: List<Payment>
) : BaseModel
