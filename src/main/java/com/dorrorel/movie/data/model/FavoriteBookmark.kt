/*
 * Gson-mapped summary of one list: its name, id, creator details and like count.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

/**
 * Keys such as listID and listCreatorInvitecode differ from the Kotlin names, so properties can be
 * renamed without changing the JSON mapping.
 */
data class FavoriteBookmark(
    @SerializedName("listName") val listName: String,
    @SerializedName("listID") val listId: String,
    @SerializedName("listCreator") val listCreator: String,
    @SerializedName("listCreatorPic") val listCreatorPic: String,
    @SerializedName("listCreatorInvitecode") val listCreatorInviteCode: String,
    @SerializedName("likesCount") val likesCount: Int
)
