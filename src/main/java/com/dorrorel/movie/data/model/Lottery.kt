package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Unlike Login, message may be null; moreInfo and winners may be null too, so check before
 * iterating.
 */
data class Lottery(
    override val ok: Boolean,
    override val message: String?,
    @b_2("ifEnded")
    val isEnded: Boolean,
    @b_2("lotteryTitle")
    val lotteryTitle: String,
    @b_2("lotteryTime")
    val lotteryTime: String,
    @b_2("lotteryDescription")
    val lotteryDescription: String,
    @b_2("moreInfo")
    val moreInfo: List<String>?,
    @b_2("lotteryWinnerlist")
    val winners: List<LotteryWinner>?

    ) : BaseModel
