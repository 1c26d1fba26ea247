package com.dorrorel.movie.data.model.download.series

import com.google.gson.annotations.SerializedName as b_2

/**
 * episodesCount and lastEpisode are Strings while qualitiesCount is an Int. Nothing ties
 * qualitiesCount to the qualities map, which may be null.
 */
data class Season(
    @b_2("folderNameSeason") val folderNameSeason: String,
    @b_2("name") val name: String,
    @b_2("episodesCount") val episodesCount: String,
    @b_2("lastEpisode") val lastEpisode: String?,
    @b_2("description") val description: String?,
    @b_2("subscene") val subscene: String,
    @b_2("zipsubtitle") val zipSubtitle: String,
    @b_2("qualitiesCount") val qualitiesCount: Int,
    @b_2("qualities") val qualities: Map<String, Quality>?
)
