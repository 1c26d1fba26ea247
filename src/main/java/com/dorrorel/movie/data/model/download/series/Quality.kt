/*
 * Groups a series' files for one quality: folder and title data, optional notes, and the files
 * keyed by string.
 */
package com.dorrorel.movie.data.model.download.series

import com.google.gson.annotations.SerializedName

/**
 * filesCount is taken from the response and is not checked against the size of files.
 */
data class Quality(
    @SerializedName("folderNameQuality") val folderNameQuality: String,
    @SerializedName("title") val title: String,
    @SerializedName("filesCount") val filesCount: Int,
    @SerializedName("rootdirectory") val rootDirectory: String,
    @SerializedName("description") val description: String?,
    @SerializedName("warning") val warning: String?,
    @SerializedName("files") val files: Map<String, File>?
)
