/*
 * Gson registration response whose user is a Login and whose message is non-nullable.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class Register(
    override val ok: Boolean,
    override val message: String,
    @field:SerializedName("user")
    val user: Login
) : BaseModel
