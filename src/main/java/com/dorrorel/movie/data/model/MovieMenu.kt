/*
 * Gson model for a menu row with a title, a numeric menuType and optional MovieContent items, plus
 * ScreenLocator fields so the row itself can be passed to navigateToMovie.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class MovieMenu(
    @SerializedName("menuType") val menuType: Int,
    @SerializedName("title") val title: String,
    override val goto: String?,
    override val url: String?,
    override val list: String,
    override val listName: String?,
    override val taxonomySlug: String?,
    override val termID: String?,
    override val termSlug: String?,
    override val pt: String?,
    @SerializedName("content") val content: List<MovieContent>?,
    override val IMDbID: String?,
    override val postID: String?
) : ScreenLocator
