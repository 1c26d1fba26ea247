/*
 * Pairs a list's name and listID with an action value that the reply may omit.
 */
package com.dorrorel.movie.data.model.bookmark

import com.google.gson.annotations.SerializedName

data class SaveButtonList(
    @SerializedName("listName")
    val listName: String,
    @SerializedName("listID")
    val listId: String,
    @SerializedName("action")
    val action: String?
)
