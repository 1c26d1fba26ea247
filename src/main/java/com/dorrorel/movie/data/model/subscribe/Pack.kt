package com.dorrorel.movie.data.model.subscribe

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both prices are Strings, so no arithmetic is done on them here.
 */
data class Pack (
    @b_2("ID")
    val id: String,
    @b_2("title")
    val title : String,
    @b_2("priceFarsi")
    val price : String,
    @b_2("disscountedPriceFarsi")
    val discountedPriceFarsi : String,
    @b_2("gift")
    val gift: String,
)
