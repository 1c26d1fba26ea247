/*
 * Describes one downloadable file as Gson reads it from JSON, with @SerializedName mapping server
 * keys onto renamed properties, such as dllink onto downloadLink. The file and its Persian and
 * English subtitles each come with a main link and a copy link.
 */
package com.dorrorel.movie.data.model.download.movie

import com.google.gson.annotations.SerializedName

/**
 * Only the download, Persian subtitle, warning and description fields are nullable; watched has no
 * annotation, so Gson reads it under its own name.
 */
data class Language(
    @SerializedName("title")
    val title: String,
    @SerializedName("titlePlayOnline")
    val titlePlayOnline: String,
    @SerializedName("fileName")
    val fileName: String,
    @SerializedName("fileID")
    val fileId: String,
    @SerializedName("fileFormat")
    val fileFormat: String,
    @SerializedName("farsiSoftSub")
    val persianSoftSub: Boolean,
    @SerializedName("dllink")
    val downloadLink: String?,
    @SerializedName("copyDllink")
    val copyDownloadLink: String?,
    @SerializedName("farsiSubtitleLink")
    val persianSubtitleLink: String?,
    @SerializedName("copyFarsiSubtitleLink")
    val copyPersianSubtitleLink: String?,
    @SerializedName("englishSubtitleLink")
    val englishSubtitleLink: String,
    @SerializedName("copyEnglishSubtitleLink")
    val copyEnglishSubtitleLink: String,
    @SerializedName("subtitleFormat")
    val subtitleFormat: String,
    @SerializedName("ifx265")
    val ifx265: Boolean,
    @SerializedName("ifDolbyDigital")
    val ifDolbyDigital: Boolean,
    @SerializedName("warning")
    val warning: String?,
    @SerializedName("description")
    val description: String?,
    val watched: Boolean
)
