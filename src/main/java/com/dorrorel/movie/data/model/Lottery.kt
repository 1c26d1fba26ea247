/*
 * Holds a lottery response parsed by Gson, mapping "ifEnded" to isEnded and "lotteryWinnerlist" to
 * winners, with ok and message for BaseModel.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

/**
 * Message, moreInfo and winners are nullable and must be null-checked before use.
 */
data class Lottery(
    override val ok: Boolean,
    override val message: String?,
    @SerializedName("ifEnded")
    val isEnded: Boolean,
    @SerializedName("lotteryTitle")
    val lotteryTitle: String,
    @SerializedName("lotteryTime")
    val lotteryTime: String,
    @SerializedName("lotteryDescription")
    val lotteryDescription: String,
    @SerializedName("moreInfo")
    val moreInfo: List<String>?,
    @SerializedName("lotteryWinnerlist")
    val winners: List<LotteryWinner>?

    ) : BaseModel
