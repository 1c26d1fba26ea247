package com.dorrorel.movie.data.model.movie

import com.dorrorel.movie.data.model.ScreenLocator

import com.google.gson.annotations.SerializedName as b_2

/**
 * Same fields as Actor: title has the only b_2 key, and goto is the one locator field never null.
 */
data class AgeRate(
    @b_2("title") val title: String,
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
