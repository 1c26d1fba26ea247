/*
 * Gson model holding one text string read from the JSON key text.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class Payment(@SerializedName("text") val text: String)
