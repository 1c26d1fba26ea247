package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * ok and message implement BaseModel; allListsCount is read apart from lists.
 */
data class FavoriteBookmarkList(
    override val ok: Boolean,
    override val message: String?,
    @JsonFieldName("allListsCount") val allListsCount: Int,
    @JsonFieldName("lists") val lists: List<FavoriteBookmark>
) : BaseModel
