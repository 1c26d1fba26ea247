package com.dorrorel.movie.data.model.download.series

import com.dorrorel.movie.data.model.BaseModel

import com.google.gson.annotations.SerializedName as b_2

/**
 * ok and message override BaseModel and, unlike the other fields, carry no b_2 key. seasons may be
 * null whatever seasonsCount says.
 */
data class SeriesDownload(
    override val ok: Boolean,
    override val message: String,
    @b_2("name") val name: String,
    @b_2("folderNameSeries") val folderNameSeries: String,
    @b_2("seasonsCount") val seasonsCount: Int,
    @b_2("weekday") val weekday: String?,
    @b_2("seasons") val seasons: Map<String, Season>?
) : BaseModel
