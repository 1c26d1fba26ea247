package com.dorrorel.movie.data.model.download.series

import com.google.gson.annotations.SerializedName as b_2

/**
 * Nothing here ties filesCount to the size of files, which may be null.
 */
data class Quality(
    @b_2("folderNameQuality") val folderNameQuality: String,
    @b_2("title") val title: String,
    @b_2("filesCount") val filesCount: Int,
    @b_2("rootdirectory") val rootDirectory: String,
    @b_2("description") val description: String?,
    @b_2("warning") val warning: String?,
    @b_2("files") val files: Map<String, File>?
)
