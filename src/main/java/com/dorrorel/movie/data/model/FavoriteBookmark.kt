package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * JSON keys differ in casing from property names, e.g. listID, listCreatorInvitecode; keep exact.
 */
data class FavoriteBookmark(
    @JsonFieldName("listName") val listName: String,
    @JsonFieldName("listID") val listId: String,
    @JsonFieldName("listCreator") val listCreator: String,
    @JsonFieldName("listCreatorPic") val listCreatorPic: String,
    @JsonFieldName("listCreatorInvitecode") val listCreatorInviteCode: String,
    @JsonFieldName("likesCount") val likesCount: Int
)
