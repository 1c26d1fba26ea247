/*
 * Holds one slider entry: a poster image plus the ScreenLocator fields that say where tapping it
 * leads.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class Slider(
    @SerializedName("poster")
    val poster: String,
    override val goto: String,
    override val url: String?,
    override val list: String?,
    override val listName: String?,
    override val taxonomySlug: String?,
    override val termID: String?,
    override val termSlug: String?,
    override val IMDbID: String?,
    override val postID: String?,
    override val pt: String?
) : ScreenLocator
