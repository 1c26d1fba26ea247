/*
 * Models the JSON reply for a single list: its details, the caller's permissions on it and its
 * MovieContent entries, with ok and message taken from BaseModel.
 */
package com.dorrorel.movie.data.model.bookmark

import com.dorrorel.movie.data.model.BaseModel
import com.dorrorel.movie.data.model.MovieContent
import com.google.gson.annotations.SerializedName

/**
 * Every detail and permission key is nullable, so a reply may leave it out, but count and content
 * are not. publisher_pic and publisher_invitecode are the only snake_case keys.
 */
data class Bookmarks(
    override val ok: Boolean,
    override val message: String,
    @SerializedName("listTitle")
    val listTitle: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("privacy")
    val privacy: String?,
    @SerializedName("isCreator")
    val isCreator: Boolean?,
    @SerializedName("canLike")
    val canLike: Boolean?,
    @SerializedName("isLiked")
    val isLiked: Boolean?,
    @SerializedName("publisher_pic")
    val publisherPic: String?,
    @SerializedName("publisher_invitecode")
    val publisherInviteCode: String?,
    @SerializedName("canAdd")
    val canAdd: Boolean?,
    @SerializedName("commentsStatus")
    val commentsStatus: String?,
    @SerializedName("count")
    val count: Int,
    @SerializedName("content")
    val content: List<MovieContent>
) : BaseModel
