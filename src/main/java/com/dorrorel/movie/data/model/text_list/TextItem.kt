/*
 * Models one titled text-list entry for Gson parsing, overriding every ScreenLocator property.
 */
package com.dorrorel.movie.data.model.text_list

import com.dorrorel.movie.data.model.ScreenLocator
import com.google.gson.annotations.SerializedName

/**
 * Only title has an explicit JSON name; Gson matches the other properties by name.
 */
data class TextItem(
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
