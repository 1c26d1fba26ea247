/*
 * Gson model of a user profile with account fields, progress, list count, optional bookmarks and
 * the BaseModel status fields.
 */
package com.dorrorel.movie.data.model

import com.dorrorel.movie.data.model.bookmark.ProfileBookmark
import com.google.gson.annotations.SerializedName

/**
 * Only lists is nullable, and listsCount is read as its own key rather than taken from the size of
 * lists.
 */
data class Profile(

    @field:SerializedName("username")
    val username: String,
    @field:SerializedName("pic")
    val pic: String,
    @field:SerializedName("old")
    val old: String,
    @field:SerializedName("level")
    val level: String,
    @field:SerializedName("point")
    val point: String,
    @field:SerializedName("progressPercent")
    val progressPercent: Int,
    @field:SerializedName("listsCount")
    val listsCount: Int,
    @field:SerializedName("lists")
    val lists: List<ProfileBookmark>?,
    override val ok: Boolean,
    override val message: String?
) : BaseModel
