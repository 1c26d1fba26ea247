/*
 * Gson response model wrapping a nullable list of referred users, with the BaseModel status
 * fields.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class Referrers(
    override val ok: Boolean,
    override val message: String?,
    @field:SerializedName("referreds")
    val referreds: List<Referrer>?
) : BaseModel
