package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only gender, both expire dates, banReason and lastLogin may be null. credit, point, level and
 * old are strings, so numeric use needs parsing.
 */
data class Login(
    override val ok: Boolean,
    override val message: String,
    @b_2("hasCredit")
    val hasCredit: Boolean,
    @b_2("credit")
    val credit: String,
    @b_2("pic")
    val pic: String,
    @b_2("username")
    val username: String,
    @b_2("progressPercent")
    val progressPercent: Double,
    @b_2("point")
    val point: String,
    @b_2("level")
    val level: String,
    @b_2("gender")
    val gender: String?,
    @b_2("old")
    val old: String,
    @b_2("expireDate")
    val expireDate: String?,
    @b_2("expireDateJalali")
    val expireDateJalali: String?,
    @b_2("ban")
    val ban: Boolean,
    @b_2("banreason")
    val banReason: String?,
    @b_2("jointime")
    val joinTime: String,
    @b_2("jointimeJalali")
    val joinTimeJalali: String,
    @b_2("gem")
    val gem: Int,
    @b_2("invitecode")
    val inviteCode: String,
    @b_2("inviter")
    val inviter: String,
    @b_2("lastlogin")
    val lastLogin: String?
) : BaseModel
