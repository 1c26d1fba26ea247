/*
 * Response holding a page of FavoriteBookmark entries plus allListsCount; ok and message come from
 * BaseModel and carry no SerializedName.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class FavoriteBookmarkList(
    override val ok: Boolean,
    override val message: String?,
    @SerializedName("allListsCount") val allListsCount: Int,
    @SerializedName("lists") val lists: List<FavoriteBookmark>
) : BaseModel
