/*
 * Carries the account details returned on login, filled by Gson from JSON; the SerializedName
 * annotations bind each wire key, such as "banreason" or "jointime", to its camelCase property,
 * and ok and message implement BaseModel.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

/**
 * Join and expiry dates come twice, as plain and Jalali strings; gender, the expiry dates, ban
 * reason and last login are nullable, so callers must handle their absence.
 */
data class Login(
    override val ok: Boolean,
    override val message: String,
    @SerializedName("hasCredit")
    val hasCredit: Boolean,
    @SerializedName("credit")
    val credit: String,
    @SerializedName("pic")
    val pic: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("progressPercent")
    val progressPercent: Double,
    @SerializedName("point")
    val point: String,
    @SerializedName("level")
    val level: String,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("old")
    val old: String,
    @SerializedName("expireDate")
    val expireDate: String?,
    @SerializedName("expireDateJalali")
    val expireDateJalali: String?,
    @SerializedName("ban")
    val ban: Boolean,
    @SerializedName("banreason")
    val banReason: String?,
    @SerializedName("jointime")
    val joinTime: String,
    @SerializedName("jointimeJalali")
    val joinTimeJalali: String,
    @SerializedName("gem")
    val gem: Int,
    @SerializedName("invitecode")
    val inviteCode: String,
    @SerializedName("inviter")
    val inviter: String,
    @SerializedName("lastlogin")
    val lastLogin: String?
) : BaseModel
