/*
 * Wraps a BaseModel reply whose lists key holds SaveButtonList entries.
 */
package com.dorrorel.movie.data.model.bookmark

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName

data class SaveButton(
    override val ok: Boolean,
    override val message: String,
    @SerializedName("lists")
    val lists: List<SaveButtonList>
) : BaseModel
