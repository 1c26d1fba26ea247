/*
 * Gson model for one content item, carrying a poster, titles, ratings, subtitle and episode info,
 * that is also a ScreenLocator so it can be handed straight to navigateToMovie.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

/**
 * persianTitle is read from the JSON key titleFarsi. The overridden locator properties have no
 * annotation, so Gson matches them by their own names, such as IMDbID and postID.
 */
data class MovieContent(
    @SerializedName("poster") val poster: String,
    @SerializedName("title") val title: String,
    @SerializedName("titleFarsi") val persianTitle: String,
    @SerializedName("IMDbRate") val imdbRate: String?,
    @SerializedName("metaCritics") val metaCritics: String,
    @SerializedName("hasSubtitle") val hasSubtitle: Boolean,
    @SerializedName("lastEpisode") val lastEpisode: String?,
    @SerializedName("action") val action: String?,
    override val goto: String?,
    override val url: String?,
    override val list: String?,
    override val listName: String?,
    override val taxonomySlug: String?,
    override val termID: String?,
    override val termSlug: String?,
    override val IMDbID: String,
    override val postID: String,
    override val pt: String?
) : ScreenLocator
