/*
 * Gson model for one user entry inside a BestUsers response.
 */
package com.dorrorel.movie.data.model.best_users

import com.google.gson.annotations.SerializedName

/**
 * Only invitecode is renamed, to inviteCode; progressPercent is the one numeric field, while point
 * and level stay strings.
 */
data class BestUser(
    @SerializedName("username")
    val username: String,
    @SerializedName("invitecode")
    val inviteCode: String,
    @SerializedName("progressPercent")
    val progressPercent: Int,
    @SerializedName("pic")
    val pic: String,
    @SerializedName("old")
    val old: String,
    @SerializedName("point")
    val point: String,
    @SerializedName("level")
    val level: String
)
