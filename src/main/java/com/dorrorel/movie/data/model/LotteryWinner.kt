package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Property isMe takes the key ifMe; phone is declared non-null.
 */
data class LotteryWinner(
    @b_2("ifMe")
    val isMe: Boolean,
    @b_2("phone")
    val phone: String
)
