/*
 * Holds one list entry: its name, its listID key and the number of contents it holds.
 */
package com.dorrorel.movie.data.model.bookmark

import com.google.gson.annotations.SerializedName

data class ProfileBookmark(
    @SerializedName("listName")
    val listName: String,
    @SerializedName("listID")
    val listId: String,
    @SerializedName("contentsCount")
    val contentsCount: Int
)
