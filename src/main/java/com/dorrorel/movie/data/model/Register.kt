package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Registration response. Here message is non-null, and the user reuses the Login model.
 */
data class Register(
    override val ok: Boolean,
    override val message: String,
    @field:JsonFieldName("user")
    val user: Login
) : BaseModel
