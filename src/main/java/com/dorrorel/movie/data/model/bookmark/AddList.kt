/*
 * Gson response carrying a list id, its publish status and a status message, beside BaseModel's ok
 * and message.
 */
package com.dorrorel.movie.data.model.bookmark

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Here message is a non-null String, unlike the nullable message in the other responses.
 */
data class AddList(
    override val ok: Boolean,
    override val message: String,
    @SerializedName("listID")
    val listId: String,
    @SerializedName("publishStatus")
    val publishStatus: String,
    @SerializedName("publishStatusMsg")
    val publishStatusMsg: String,
) : BaseModel
