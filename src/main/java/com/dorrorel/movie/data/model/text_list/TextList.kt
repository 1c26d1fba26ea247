/*
 * Holds one titled, described list of TextItem entries, with an ok flag and an optional count, as
 * parsed by Gson.
 */
package com.dorrorel.movie.data.model.text_list

import com.google.gson.annotations.SerializedName

data class TextList(
    @SerializedName("listTitle")
    val listTitle: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("ok")
    val ok: Boolean,
    @SerializedName("count")
    val count: Int?,
    @SerializedName("content")
    val content: List<TextItem>
)
