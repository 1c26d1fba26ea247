/*
 * Describes one JSON reply that carries the lists themselves plus counts of lists grouped by
 * status. Gson fills it through the serialized names, and ok and message come from BaseModel.
 */
package com.dorrorel.movie.data.model.bookmark

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName

data class BookmarkList(
    override val ok: Boolean,
    override val message: String,
    @SerializedName("allListsCount")
    val allListsCount: Int,
    @SerializedName("publishedListsCount")
    val publishedListsCount: Int,
    @SerializedName("pendingListsCount")
    val pendingListsCount: Int,
    @SerializedName("rejectedListsCount")
    val rejectedListsCount: Int,
    @SerializedName("lists")
    val lists: List<Bookmark>
) : BaseModel
