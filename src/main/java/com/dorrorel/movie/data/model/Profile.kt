package com.dorrorel.movie.data.model

import com.dorrorel.movie.data.model.bookmark.ProfileBookmark
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Profile response. Level, point and old arrive as strings, but progressPercent and listsCount are
 * integers. The lists field is nullable, so callers must handle its absence.
 */
data class Profile(

    @field:JsonFieldName("username")
    val username: String,
    @field:JsonFieldName("pic")
    val pic: String,
    @field:JsonFieldName("old")
    val old: String,
    @field:JsonFieldName("level")
    val level: String,
    @field:JsonFieldName("point")
    val point: String,
    @field:JsonFieldName("progressPercent")
    val progressPercent: Int,
    @field:JsonFieldName("listsCount")
    val listsCount: Int,
    @field:JsonFieldName("lists")
    val lists: List<ProfileBookmark>?,
    override val ok: Boolean,
    override val message: String?
) : BaseModel
