/*
 * Gson-parsed advanced search result: the BaseModel status fields plus a titled, optionally
 * described list of movie content.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class AdvancedSearch(
    override val ok: Boolean,
    override val message: String?,
    @SerializedName("listTitle") val listTitle: String,
    @SerializedName("description") val description: String?,
    @SerializedName("content") val content: List<MovieContent>
) : BaseModel
