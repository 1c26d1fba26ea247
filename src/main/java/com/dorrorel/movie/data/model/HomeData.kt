package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Slider and menu lists, plus BaseModel's ok flag and nullable message.
 */
data class HomeData(
    @JsonFieldName("slider") val slider: List<Slider>,
    @JsonFieldName("menus") val menus: List<MovieMenu>,
    override val ok: Boolean,
    override val message: String?
):BaseModel
