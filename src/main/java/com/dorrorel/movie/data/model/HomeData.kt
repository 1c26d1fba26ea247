/*
 * Response pairing Slider entries and MovieMenu lists with BaseModel's ok flag and nullable
 * message.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class HomeData(
    @SerializedName("slider") val slider: List<Slider>,
    @SerializedName("menus") val menus: List<MovieMenu>,
    override val ok: Boolean,
    override val message: String?
):BaseModel
