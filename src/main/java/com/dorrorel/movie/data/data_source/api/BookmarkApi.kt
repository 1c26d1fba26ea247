/*
 * Declares the Retrofit calls for saved lists: save-button state, adding and removing posts,
 * creating, editing and deleting lists, browsing public, own and liked lists, list comments and
 * likes, and searching posts to add or remove. Every call hits the path "?" and is routed by its
 * action and method values, mostly action=save. Paged calls take count and pgNum with no defaults,
 * so the caller always chooses the page. All calls except addComment are GET requests, so their
 * values, list names included, travel in the query string.
 */
package com.dorrorel.movie.data.data_source.api

import com.dorrorel.movie.data.model.FavoriteBookmarkList
import com.dorrorel.movie.data.model.Search
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.model.bookmark.AddList
import com.dorrorel.movie.data.model.bookmark.BestBookmarks
import com.dorrorel.movie.data.model.bookmark.BookmarkList
import com.dorrorel.movie.data.model.bookmark.Bookmarks
import com.dorrorel.movie.data.model.bookmark.SaveButton
import com.dorrorel.movie.data.model.bookmark.SaveStatus
import com.dorrorel.movie.data.model.comment.CommentModel

import retrofit2.Response

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BookmarkApi {

    @GET("?")
    suspend fun bookmarkButton(
        @Query("action") action: String = "save",
        @Query("method") method: String = "saveBtn",
        @Query("postID") postId: String,
        @Query("IMDbID") imdbId:String,
        @Query("pt") postType: String,
    ): Response<SaveButton>

    @GET("?")
    suspend fun bookmarkMovie(
        @Query("action") action: String = "save",
        @Query("method") method: String = "addToList",
        @Query("listID") listId: String,
        @Query("postID") postId: String,
        @Query("IMDbID") imdbId: String
    ): Response<SaveStatus>

    /**
     * Takes the same list, post and IMDb ids as bookmarkMovie and differs only in
     * method=deleteFromList.
     */
    @GET("?")
    suspend fun unBookmarkMovie(
        @Query("action") action: String = "save",
        @Query("method") method: String = "deleteFromList",
        @Query("listID") listId: String,
        @Query("postID") postId: String,
        @Query("IMDbID") imdbId: String
    ): Response<SaveStatus>

    /**
     * Takes the same parameters as addNewList plus the listID of the list to change, and both
     * return AddList.
     */
    @GET("?")
    suspend fun editList(
        @Query("action") action: String = "save",
        @Query("method") method: String = "editList",
        @Query("listID") listId: String,
        @Query("listName") listName: String,
        @Query("commentsStatus") comment: String,
        @Query("listPrivacy") privacy: String
    ): Response<AddList>

    @GET("?")
    suspend fun addNewList(
        @Query("action") action: String = "save",
        @Query("method") method: String = "creatList",
        @Query("listName") listName: String,
        @Query("commentsStatus") comment: String,
        @Query("listPrivacy") privacy: String
    ): Response<AddList>

    /**
     * Takes no paging parameters, while getLastBookmarks returns the same BestBookmarks type one
     * page at a time.
     */
    @GET("?")
    suspend fun getBestBookmarks(
        @Query("action") action: String = "save",
        @Query("method") method: String = "topPublicLists"
    ): Response<BestBookmarks>

    @GET("?")
    suspend fun getLastBookmarks(
        @Query("action") action: String = "save",
        @Query("method") method: String = "lastPublicLists",
        @Query("count") count: Int,
        @Query("pgNum") pageNumber: Int
    ): Response<BestBookmarks>

    @GET("?")
    suspend fun getBookmarkList(
        @Query("action") action: String = "save",
        @Query("method") method: String = "myLists",
    ): Response<BookmarkList>

    @GET("?")
    suspend fun getFavoriteBookmarkList(
        @Query("action") action: String = "save",
        @Query("method") method: String = "myLikedLists",
        @Query("count") count: Int,
        @Query("pgNum") pageNumber: Int
    ): Response<FavoriteBookmarkList>

    @GET("?")
    suspend fun getBookmarks(
        @Query("action") action: String = "save",
        @Query("method") method: String = "showList",
        @Query("listID") listId: String,
        @Query("count") count: Int,
        @Query("pgNum") pageNumber: Int
    ): Response<Bookmarks>

    @GET("?")
    suspend fun getListComments(
        @Query("action") action: String = "comment",
        @Query("method") method: String = "showForList",
        @Query("listID") listId: String,
        @Query("count") count: Int,
        @Query("pgNum") pageNumber: Int
    ): Response<CommentModel>

    /**
     * This is the only POST call here. The user and pass credentials travel in the form body
     * together with the comment, the phone argument is sent under the field name user, and spoiler
     * is sent as an integer.
     */
    @FormUrlEncoded
    @POST("?")
    suspend fun addComment(
        @Field("action") action: String = "comment",
        @Field("method") method: String = "sendForList",
        @Field("user") phone: String,
        @Field("pass") password: String,
        @Field("parent") parent: String,
        @Field("listID") listId: String,
        @Field("content") content: String,
        @Field("spoiler") spoiler: Int
    ): Response<Status>

    /**
     * method has no default, so the caller must choose the like operation, while type defaults to
     * list.
     */
    @GET("?")
    suspend fun toggleBookmarkLike(
        @Query("action") action: String = "like",
        @Query("method") method: String,
        @Query("type") type: String = "list",
        @Query("listID") listId: String,
    ): Response<Status>

    @GET("?")
    suspend fun deleteList(
        @Query("action") action: String = "save",
        @Query("method") method: String = "deleteList",
        @Query("listID") listId: String
    ): Response<Status>

    /**
     * Because action and method come first and have defaults, callers pass listId and the rest by
     * name. A positional first argument would fill action instead.
     */
    @GET("?")
    suspend fun search(
        @Query("action") action: String = "save",
        @Query("method") method: String = "searchToAddOrRemove",
        @Query("listID") listId: String,
        @Query("pt") postType: String,
        @Query("inputvalue") query: String,
        @Query("count") count: Int,
        @Query("pgNum") pageNumber: Int
    ): Response<Search>

}
