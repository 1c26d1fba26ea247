package com.dorrorel.movie.data.model.download.movie

import com.dorrorel.movie.data.model.BaseModel
import com.google.gson.annotations.SerializedName as b_2

/**
 * mainLanguage may be null, so callers must handle a missing language list.
 */
data class MovieDownload(
    override val ok: Boolean,
    override val message: String,
    @b_2("name") val name: String,
    @b_2("folderName") val folderName: String,
    @b_2("zabanAsli") val mainLanguage: List<Language>?,
) : BaseModel
