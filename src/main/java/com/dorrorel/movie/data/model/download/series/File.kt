/*
 * Describes one downloadable series file as Gson parses it: its links, copy links, subtitle links
 * and formats, plus a watched flag the app can set after parsing.
 */
package com.dorrorel.movie.data.model.download.series

import com.google.gson.annotations.SerializedName

data class File(
    @SerializedName("index") val i: String,
    @SerializedName("titlePlayOnline") val titlePlayOnline: String,
    @SerializedName("farsiSoftSub") val persianSoftSub: Boolean,
    @SerializedName("dllink") val downloadLink: String?,
    @SerializedName("copyDllink") val copyDownloadLink: String,
    @SerializedName("fileName") val fileName: String,
    @SerializedName("fileID") val fileId: String,
    @SerializedName("description") val description: String?,
    @SerializedName("fileFormat") val fileFormat: String,
    @SerializedName("farsiSubtitleLink") val persianSubtitleLink: String?,
    @SerializedName("copyFarsiSubtitleLink") val copyPersianSubtitleLink: String?,
    @SerializedName("englishSubtitleLink") val englishSubtitleLink: String,
    @SerializedName("copyEnglishSubtitleLink") val copyEnglishSubtitleLink: String,
    @SerializedName("subtitleFormat") val subtitleFormat: String,
    var watched: Boolean = false
)
