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

/**
 * Default argument values declared here apply to every implementation, and overrides cannot
 * redeclare them. Changing a default here changes it for all callers that go through this
 * interface.
 */
interface BookmarkRepo {
    suspend fun getLastBookmarks(careerId: Int? = null, counts: Int): Result<BestBookmarks>
    suspend fun getBestBookmarks(): Result<BestBookmarks>
    suspend fun getBookmarks(
        careerId: String,
        titleID: Int? = null,
        counts: Int
    ): Result<Bookmarks>

    suspend fun search(
        titleID: String,
        by: String,
        searchAnythings: String,
        careerId: Int? = null,
        counts: Int
    ): Result<Search>

    suspend fun addList(title: String, nameMean: Boolean, specialMean: Boolean): Result<AddList>
    suspend fun deleteList(idlist: String): Result<Status>
    suspend fun editList(
        idlist: String,
        title: String,
        nameMean: Boolean,
        specialMean: Boolean
    ): Result<AddList>

    /**
     * type chooses the action from BookmarkAction. The calcem, idlist and namefilem triple matches
     * the one bookmarkButton takes.
     */
    suspend fun toggleBookmark(
        type: BookmarkAction,
        calcem: String,
        idlist: String,
        namefilem: String
    ): Result<SaveStatus>

    suspend fun bookmarkButton(
        calcem: String,
        idlist: String,
        namefilem: String
    ): Result<SaveButton>

    suspend fun getBookmarkList(): Result<BookmarkList>
    suspend fun getFavoriteBookmarkList(
        careerId: Int? = null,
        counts: Int
    ): Result<FavoriteBookmarkList>

    suspend fun addComment(
        idfilm: String,
        titleFilm: String,
        description: String,
        score: Int
    ): Result<Status>

    /**
     * Unlike the other paged calls, counts has a default of 1 here, so callers may leave it out.
     */
    suspend fun getMovieComments(
        idFilm: String,
        careerId: Int? = null,
        counts: Int = 1
    ): Result<CommentModel>

    suspend fun toggleBookmarkLike(
        type: BookmarkLikeAction,
        idpost: String
    ): Result<Status>
}
