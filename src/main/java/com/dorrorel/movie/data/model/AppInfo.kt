package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only update, telegramChannel, telegramNewsChannel and instagramPage may be null. Four b_2 keys
 * differ from their property names (googleplay, extdl, gemtovip, extbuy), so renaming those
 * properties leaves their keys unchanged. usernameChangeLimit and gemToVip are held as String, not
 * numbers.
 */
data class AppInfo(
    @field:b_2("lastVersion") val lastVersion: String,
    @field:b_2("forceUpdate") val forceUpdate: Boolean,
    @field:b_2("updateMessage") val updateMessage: String,
    @field:b_2("status") val status: String,
    @field:b_2("usernameChangeLimit") val usernameChangeLimit: String,
    @field:b_2("profilePicsCount") val profilePicsCount: Int,
    @field:b_2("howToEarnPoint") val howToEarnPoint: String,
    @field:b_2("online") val online: Boolean,
    @field:b_2("offlineMessage") val offlineMessage: String,
    @field:b_2("update") val update: Update?,
    @field:b_2("googleplay") val googlePlayURL: String,
    @field:b_2("apkURL") val apkURL: String,
    @field:b_2("telegramUpdatePost") val telegramUpdatePost: String,
    @field:b_2("telegramAdminID") val telegramAdminID: String,
    @field:b_2("telegramChannel") val telegramChannel : String?,
    @field:b_2("telegramNewsChannel") val telegramNewsChannel : String?,
    @field:b_2("instagramPage") val instagramPage: String?,
    @field:b_2("gmail") val gmail: String,
    @field:b_2("FS") val FS: Boolean,
    @field:b_2("LA") val LA: String,
    @field:b_2("LPA") val LPA: String,
    @field:b_2("vip") val vip: Boolean,
    @field:b_2("extdl") val externalDownload: Boolean,
    @field:b_2("gemtovip") val gemToVip: String,
    @field:b_2("messages") val messages: List<AppMessage>,
    @field:b_2("extbuy") val externalPayment: Boolean,
)
