/*
 * Describes one subscription pack, with the price and discounted price kept as preformatted
 * strings rather than numbers.
 */
package com.dorrorel.movie.data.model.subscribe

import com.google.gson.annotations.SerializedName

data class Pack (
    @SerializedName("ID")
    val id: String,
    @SerializedName("title")
    val title : String,
    @SerializedName("priceFarsi")
    val price : String,
    @SerializedName("disscountedPriceFarsi")
    val discountedPriceFarsi : String,
    @SerializedName("gift")
    val gift: String,
)
