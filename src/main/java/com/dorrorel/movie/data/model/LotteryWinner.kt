/*
 * One lottery winner entry: a phone string and isMe, read from the "ifMe" key.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class LotteryWinner(
    @SerializedName("ifMe")
    val isMe: Boolean,
    @SerializedName("phone")
    val phone: String
)
