/*
 * Wraps a response listing BestUser entries beside BaseModel's ok and nullable message.
 */
package com.dorrorel.movie.data.model.best_users

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * The users list is read from the JSON key referreds.
 */
data class BestUsers(
    override val ok: Boolean,
    override val message: String?,
    @SerializedName("referreds")
    val users: List<BestUser>
) : BaseModel
