package com.dorrorel.movie.data.model.download.series

import com.dorrorel.movie.data.model.BaseModel

import com.google.gson.annotations.SerializedName

/**
 * ok and message override BaseModel and, unlike the other fields, carry no SerializedName key. seasons may be
 * null whatever seasonsCount says.
 */
data class SeriesDownload(
    override val ok: Boolean,
    override val message: String,
    @SerializedName("name") val name: String,
    @SerializedName("folderNameSeries") val folderNameSeries: String,
    @SerializedName("seasonsCount") val seasonsCount: Int,
    @SerializedName("weekday") val weekday: String?,
    @SerializedName("seasons") val seasons: Map<String, Season>?
) : BaseModel
