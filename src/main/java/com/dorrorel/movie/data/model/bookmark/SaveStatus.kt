/*
 * Carries a BaseModel reply whose isSaved key reports whether the item is saved.
 */
package com.dorrorel.movie.data.model.bookmark

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName

data class SaveStatus(
    override val ok: Boolean,
    override val message: String,
    @SerializedName("isSaved")
    val isSaved: Boolean
) : BaseModel
