package com.dorrorel.movie.data.model.download.series

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only watched is mutable and it defaults to false; downloadLink, description and both Persian
 * subtitle links may be null.
 */
data class File(
    @b_2("index") val i: String,
    @b_2("titlePlayOnline") val titlePlayOnline: String,
    @b_2("farsiSoftSub") val persianSoftSub: Boolean,
    @b_2("dllink") val downloadLink: String?,
    @b_2("copyDllink") val copyDownloadLink: String,
    @b_2("fileName") val fileName: String,
    @b_2("fileID") val fileId: String,
    @b_2("description") val description: String?,
    @b_2("fileFormat") val fileFormat: String,
    @b_2("farsiSubtitleLink") val persianSubtitleLink: String?,
    @b_2("copyFarsiSubtitleLink") val copyPersianSubtitleLink: String?,
    @b_2("englishSubtitleLink") val englishSubtitleLink: String,
    @b_2("copyEnglishSubtitleLink") val copyEnglishSubtitleLink: String,
    @b_2("subtitleFormat") val subtitleFormat: String,
    var watched: Boolean = false
)
