package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only update, telegramChannel, telegramNewsChannel and instagramPage may be null. Four SerializedName keys
 * differ from their property names (googleplay, extdl, gemtovip, extbuy), so renaming those
 * properties leaves their keys unchanged. usernameChangeLimit and gemToVip are held as String, not
 * numbers.
 */
data class AppInfo(
    @field:SerializedName("lastVersion") val lastVersion: String,
    @field:SerializedName("forceUpdate") val forceUpdate: Boolean,
    @field:SerializedName("updateMessage") val updateMessage: String,
    @field:SerializedName("status") val status: String,
    @field:SerializedName("usernameChangeLimit") val usernameChangeLimit: String,
    @field:SerializedName("profilePicsCount") val profilePicsCount: Int,
    @field:SerializedName("howToEarnPoint") val howToEarnPoint: String,
    @field:SerializedName("online") val online: Boolean,
    @field:SerializedName("offlineMessage") val offlineMessage: String,
    @field:SerializedName("update") val update: Update?,
    @field:SerializedName("googleplay") val googlePlayURL: String,
    @field:SerializedName("apkURL") val apkURL: String,
    @field:SerializedName("telegramUpdatePost") val telegramUpdatePost: String,
    @field:SerializedName("telegramAdminID") val telegramAdminID: String,
    @field:SerializedName("telegramChannel") val telegramChannel : String?,
    @field:SerializedName("telegramNewsChannel") val telegramNewsChannel : String?,
    @field:SerializedName("instagramPage") val instagramPage: String?,
    @field:SerializedName("gmail") val gmail: String,
    @field:SerializedName("FS") val FS: Boolean,
    @field:SerializedName("LA") val LA: String,
    @field:SerializedName("LPA") val LPA: String,
    @field:SerializedName("vip") val vip: Boolean,
    @field:SerializedName("extdl") val externalDownload: Boolean,
    @field:SerializedName("gemtovip") val gemToVip: String,
    @field:SerializedName("messages") val messages: List<AppMessage>,
    @field:SerializedName("extbuy") val externalPayment: Boolean,
)
