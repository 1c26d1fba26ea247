/*
 * Holds a genre entry read by Gson, with a title from the JSON "title" key and the same
 * ScreenLocator fields as Country.
 */
package com.dorrorel.movie.data.model.movie

import com.dorrorel.movie.data.model.ScreenLocator
import com.google.gson.annotations.SerializedName

/**
 * Both title and goto are non-null, while each remaining locator property is optional; data-class
 * equality and copy cover all eleven properties.
 */
data class Genre(
    @SerializedName("title")
    val title: String,
    override val goto: String,
    override val url: String?,
    override val list: String?,
    override val listName: String?,
    override val taxonomySlug: String?,
    override val termID: String?,
    override val termSlug: String?,
    override val IMDbID: String?,
    override val postID: String?,
    override val pt: String?,
) : ScreenLocator
