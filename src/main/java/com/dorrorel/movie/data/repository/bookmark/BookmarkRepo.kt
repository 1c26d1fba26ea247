/*
 * Declares the bookmark-list operations the app needs: paged reads of recent lists, list contents,
 * favorites and comments, search inside a list, creating, editing and deleting lists, adding or
 * removing a title, likes and comments. Every member is a suspend function that returns a Result
 * around a model type, so callers must run them from a coroutine and check the Result instead of
 * expecting a bare model.
 */
package com.dorrorel.movie.data.repository.bookmark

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
import com.dorrorel.movie.utils.Result

interface BookmarkRepo {
    /**
     * Defaults declared in this interface apply to every implementation, because Kotlin does not
     * let an override restate them; count may be left null, while pageNumber must always be given.
     */
    suspend fun getLastBookmarks(count: Int? = null, pageNumber: Int): Result<BestBookmarks>
    suspend fun getBestBookmarks(): Result<BestBookmarks>
    suspend fun getBookmarks(
        listId: String,
        count: Int? = null,
        pageNumber: Int
    ): Result<Bookmarks>

    suspend fun search(
        listId: String,
        postType: String,
        query: String,
        count: Int? = null,
        pageNumber: Int
    ): Result<Search>

    suspend fun addList(listName: String, privacy: Boolean, comment: Boolean): Result<AddList>
    suspend fun deleteList(listId: String): Result<Status>
    /**
     * listName is nullable here, unlike in addList, while listId is required; both calls return
     * the same AddList type.
     */
    suspend fun editList(
        listName: String?,
        listId: String,
        privacy: Boolean,
        comment: Boolean
    ): Result<AddList>

    /**
     * action chooses between adding the title to the list and removing it.
     */
    suspend fun toggleBookmark(
        action: BookmarkAction,
        listId: String,
        postId: String,
        imdbId: String
    ): Result<SaveStatus>

    suspend fun bookmarkButton(
        postId: String,
        imdbId: String,
        postType: String
    ): Result<SaveButton>

    suspend fun getBookmarkList(): Result<BookmarkList>
    suspend fun getFavoriteBookmarkList(
        count: Int? = null,
        pageNumber: Int
    ): Result<FavoriteBookmarkList>

    /**
     * spoiler is an Int, not a Boolean like the flags taken by addList and editList.
     */
    suspend fun addComment(
        parent: String,
        listId: String,
        content: String,
        spoiler: Int
    ): Result<Status>

    /**
     * Unlike the other paged calls, pageNumber has a default of 1 here, so callers may leave it out.
     */
    suspend fun getMovieComments(
        listId: String,
        count: Int? = null,
        pageNumber: Int = 1
    ): Result<CommentModel>

    suspend fun toggleBookmarkLike(
        action: BookmarkLikeAction,
        listId: String
    ): Result<Status>
}
