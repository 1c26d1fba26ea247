package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * One referred user. The JSON key "invitecode" is lowercase while the property is camel-cased;
 * keep the annotation when renaming.
 */
data class Referrer(
    @field:JsonFieldName("username")
    val username: String,
    @field:JsonFieldName("invitecode")
    val inviteCode: String,

    @field:JsonFieldName("progressPercent")
    val progressPercent: Int,
    @field:JsonFieldName("level")
    val level: String,
    @field:JsonFieldName("point")
    val point: String,
    @field:JsonFieldName("pic")
    val pic: String,
    @field:JsonFieldName("old")
    val old: String
)
