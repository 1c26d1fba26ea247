/*
 * Gson model of one referred user: name, invite code, and the level, point, progress and picture
 * fields.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

/**
 * It has no ok or message fields; Referrers wraps a list of it.
 */
data class Referrer(
    @field:SerializedName("username")
    val username: String,
    @field:SerializedName("invitecode")
    val inviteCode: String,

    @field:SerializedName("progressPercent")
    val progressPercent: Int,
    @field:SerializedName("level")
    val level: String,
    @field:SerializedName("point")
    val point: String,
    @field:SerializedName("pic")
    val pic: String,
    @field:SerializedName("old")
    val old: String
)
