/*
 * Holds a parsed movie download response: BaseModel's ok and message fields plus name, folder name
 * and an optional language list.
 */
package com.dorrorel.movie.data.model.download.movie

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName

data class MovieDownload(
    override val ok: Boolean,
    override val message: String,
    @SerializedName("name") val name: String,
    @SerializedName("folderName") val folderName: String,
    @SerializedName("zabanAsli") val mainLanguage: List<Language>?,
) : BaseModel
