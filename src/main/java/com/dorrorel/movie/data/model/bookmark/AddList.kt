package com.dorrorel.movie.data.model.bookmark

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName as b_2

/**
 * Unlike BestUsers and BestBookmarks, message here is declared non-null.
 */
data class AddList(
    override val ok: Boolean,
    override val message: String,
    @b_2("listID")
    val listId: String,
    @b_2("publishStatus")
    val publishStatus: String,
    @b_2("publishStatusMsg")
    val publishStatusMsg: String,
) : BaseModel
