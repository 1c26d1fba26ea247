package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only available is required, so readers must handle null for the others. downloadLink is tagged
 * "internalDownloadLink".
 */
data class Update(
    @b_2("available")
    val available: Boolean,
    @b_2("force")
    val force: Boolean?,
    @b_2("message")
    val message: String?,
    @b_2("whatsNew")
    val whatsNew: List<String>?,
    @b_2("internalDownloadLink")
    val downloadLink: String?,
    @b_2("otherButtons")
    val otherButtons: Map<String, String>?
)
