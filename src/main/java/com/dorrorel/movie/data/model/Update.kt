/*
 * Describes an app update check: whether an update exists, whether it is forced, and what to show
 * or link.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class Update(
    @SerializedName("available")
    val available: Boolean,
    @SerializedName("force")
    val force: Boolean?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("whatsNew")
    val whatsNew: List<String>?,
    @SerializedName("internalDownloadLink")
    val downloadLink: String?,
    @SerializedName("otherButtons")
    val otherButtons: Map<String, String>?
)
