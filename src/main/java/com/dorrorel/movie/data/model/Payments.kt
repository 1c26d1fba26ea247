/*
 * Gson response model pairing the BaseModel status fields with a payments list.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class Payments(
    override val ok: Boolean,
    override val message: String?,
    @field:SerializedName("payments")
    val payments: List<Payment>
) : BaseModel
