package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Holds a single non-null text field and, unlike the other models here, is not a ScreenLocator.
 */
data class Payment(@b_2("text") val text: String)
