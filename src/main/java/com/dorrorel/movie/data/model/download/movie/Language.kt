package com.dorrorel.movie.data.model.download.movie

import com.google.gson.annotations.SerializedName as JsonFieldName

data class Language(
    @JsonFieldName("title")
    val title: String,
    @JsonFieldName("titlePlayOnline")
    val titlePlayOnline: String,
    @JsonFieldName("fileName")
    val fileName: String,
    @JsonFieldName("fileID")
    val fileId: String,
    @JsonFieldName("fileFormat")
    val fileFormat: String,
    @JsonFieldName("farsiSoftSub")
    val persianSoftSub: Boolean,
    @JsonFieldName("dllink")
    val downloadLink: String?,
    @JsonFieldName("copyDllink")
    val copyDownloadLink: String?,
    @JsonFieldName("farsiSubtitleLink")
    val persianSubtitleLink: String?,
    @JsonFieldName("copyFarsiSubtitleLink")
    val copyPersianSubtitleLink: String?,
    @JsonFieldName("englishSubtitleLink")
    val englishSubtitleLink: String,
    @JsonFieldName("copyEnglishSubtitleLink")
    val copyEnglishSubtitleLink: String,
    @JsonFieldName("subtitleFormat")
    val subtitleFormat: String,
    @JsonFieldName("ifx265")
    val ifx265: Boolean,
    @JsonFieldName("ifDolbyDigital")
    val ifDolbyDigital: Boolean,
    @JsonFieldName("warning")
    val warning: String?,
    @JsonFieldName("description")
    val description: String?,
    val watched: Boolean
)
