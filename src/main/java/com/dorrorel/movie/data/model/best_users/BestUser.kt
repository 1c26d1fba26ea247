package com.dorrorel.movie.data.model.best_users

import com.google.gson.annotations.SerializedName as b_2

/**
 * Point and level are held as strings, so numeric use needs parsing.
 */
data class BestUser(
    @b_2("username")
    val username: String,
    @b_2("invitecode")
    val inviteCode: String,
    @b_2("progressPercent")
    val progressPercent: Int,
    @b_2("pic")
    val pic: String,
    @b_2("old")
    val old: String,
    @b_2("point")
    val point: String,
    @b_2("level")
    val level: String
)
