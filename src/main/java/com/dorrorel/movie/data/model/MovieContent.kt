package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Implements ScreenLocator, so an item can be passed straight to navigateToMovie. Only imdbRate,
 * lastEpisode, action and the locator fields may be null.
 */
data class MovieContent(
    @b_2("poster") val poster: String,
    @b_2("title") val title: String,
    @b_2("titleFarsi") val persianTitle: String,
    @b_2("IMDbRate") val imdbRate: String?,
    @b_2("metaCritics") val metaCritics: String,
    @b_2("hasSubtitle") val hasSubtitle: Boolean,
    @b_2("lastEpisode") val lastEpisode: String?,
    @b_2("action") val action: String?,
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
