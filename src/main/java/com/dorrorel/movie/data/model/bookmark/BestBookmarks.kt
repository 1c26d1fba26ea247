/*
 * Response wrapper holding Bookmark entries read from the JSON key lists, plus ok and nullable
 * message.
 */
package com.dorrorel.movie.data.model.bookmark

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName

data class BestBookmarks(
    override val ok: Boolean,
    override val message: String?,
    @SerializedName("lists")
    val lists: List<Bookmark>
) : BaseModel
