/*
 * Carries the subscription response status and its Pack list; unlike PosterList, message is
 * nullable here.
 */
package com.dorrorel.movie.data.model.subscribe

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName

data class Subscribe(
    override val ok: Boolean,
    override val message: String?,
    @SerializedName("packs")
    val packs: List<Pack>,
) : BaseModel
