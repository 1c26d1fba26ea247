/*
 * Holds one season of a series download as Gson maps it from the keys named in SerializedName,
 * with its qualities in a map keyed by string.
 */
package com.dorrorel.movie.data.model.download.series

import com.google.gson.annotations.SerializedName

/**
 * episodesCount is a String while qualitiesCount is an Int, and qualities may be null whatever
 * qualitiesCount says.
 */
data class Season(
    @SerializedName("folderNameSeason") val folderNameSeason: String,
    @SerializedName("name") val name: String,
    @SerializedName("episodesCount") val episodesCount: String,
    @SerializedName("lastEpisode") val lastEpisode: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("subscene") val subscene: String,
    @SerializedName("zipsubtitle") val zipSubtitle: String,
    @SerializedName("qualitiesCount") val qualitiesCount: Int,
    @SerializedName("qualities") val qualities: Map<String, Quality>?
)
