package com.dorrorel.movie.data.model

import yc.JsonFieldName

/**
 * ok and message implement BaseModel; allListsCount is read apart from lists.
 */
data class FavoriteBookmarkList(
    override val ok: Boolean,
    override val message: String?,
    @JsonFieldName("allListsCount") val allListsCount: Int,
    @JsonFieldName("lists") val lists: List<FavoriteBookmark>
) : BaseModel
