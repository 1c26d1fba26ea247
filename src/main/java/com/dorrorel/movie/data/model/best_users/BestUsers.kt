package com.dorrorel.movie.data.model.best_users

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName as b_2

/**
 * Users are read from the "referreds" key; message may be null.
 */
data class BestUsers(
    override val ok: Boolean,
    override val message: String?,
    @b_2("referreds")
    val users: List<BestUser>
) : BaseModel
