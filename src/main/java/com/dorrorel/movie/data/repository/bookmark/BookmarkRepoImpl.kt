/*
 * Turns each bookmark-list endpoint of BookmarkApi into a suspend call that returns a Result
 * marked Success or Error. Every method runs its work inside request and sends one API call. On a
 * non-successful HTTP response it parses the error body with Gson into the same model type a
 * success body would have, so callers read one shape either way. Free text (list names, comment
 * content, search queries) and the stored password go through encode before sending, and boolean
 * options become the words the API expects. Only addComment reads stored credentials, from
 * SharedPreferences that Koin supplies.
 */
package com.dorrorel.movie.data.repository.bookmark

import android.content.SharedPreferences
import com.dorrorel.movie.data.data_source.api.BookmarkApi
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
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.encode
import com.dorrorel.movie.utils.request
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Holds no state of its own besides the injected preferences, so each method depends only on its
 * arguments and the API response.
 */
class BookmarkRepoImpl(private val api: BookmarkApi) : BookmarkRepo, KoinComponent {

    /**
     * Koin resolves this lazily on first access, so it must have a SharedPreferences definition by
     * the time addComment first runs.
     */
    private val sharedPreferences : SharedPreferences by inject()

    override suspend fun addComment(
        parent: String,
        listId: String,
        content: String,
        spoiler: Int
    ): Result<Status> {
        return request {
            // Phone and password are read on every call rather than cached, so a credential change
            // takes effect on the next comment. The "" default means a missing key does not throw
            // at the !!.
            val userPhone = sharedPreferences.getString("user_phone","")!!
            val userPass = sharedPreferences.getString("user_pass" , "")!!
            // The password is encoded the same way as the comment text before it is passed to the
            // API.
            val pass = userPass.encode()
            val commentContent = content.encode()

            val addComment = api.addComment(
                phone = userPhone,
                password = pass,
                parent = parent,
                listId = listId,
                content = commentContent,
                spoiler = spoiler
            )

            if (addComment.isSuccessful) {
                Result(ResultState.Success, addComment.body())
            } else {
                // The error body is parsed as Status, the success type, so a server message
                // arrives in the Error result's data.
                val msg = Gson().fromJson(addComment.errorBody()?.charStream(), Status::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun addList(
        listName: String,
        privacy: Boolean,
        comment: Boolean
    ): Result<AddList> {
        return request {
            val name = listName.encode()
            // Maps the flags to API words, for example privacy = true, comment = false sends
            // "public" and "close".
            val visibility = if (privacy) "public" else "private"
            val commentState = if (comment) "open" else "close"

            // Only the name is encoded; visibility and comment state are fixed words and are sent
            // as they are.
            val apiResult = api.addNewList(listName = name, comment = commentState, privacy = visibility)

            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), AddList::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun bookmarkButton(
        postId: String,
        imdbId: String,
        postType: String
    ): Result<SaveButton> {
        return request {
            // Passes the three ids straight through; the SaveButton body carries the button's
            // saved state for that post.
            val addMovie = api.bookmarkButton(postId = postId, imdbId = imdbId, postType = postType)
            if (addMovie.isSuccessful) {
                Result(ResultState.Success, addMovie.body())
            } else {
                val msg = Gson().fromJson(addMovie.errorBody()?.charStream(), SaveButton::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun deleteList(listId: String): Result<Status> {
        return request {
            // Takes only the list id; the Status body, or the parsed error body, reports the
            // outcome.
            val deleteList = api.deleteList(listId = listId)
            if (deleteList.isSuccessful) {
                Result(ResultState.Success, deleteList.body())
            } else {
                val msg = Gson().fromJson(deleteList.errorBody()?.charStream(), Status::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun editList(
        listName: String?,
        listId: String,
        privacy: Boolean,
        comment: Boolean
    ): Result<AddList> {
        return request {
            // A null name is sent as an empty string rather than left out, while a non-null name
            // is encoded as in addList.
            val name = listName?.encode() ?: ""
            // Uses the same flag-to-word mapping as addList, so both screens produce identical
            // values.
            val visibility = if (privacy) "public" else "private"
            val commentState = if (comment) "open" else "close"

            val apiResult = api.editList(
                listId = listId,
                listName = name,
                comment = commentState,
                privacy = visibility
            )

            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), AddList::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun getBestBookmarks(): Result<BestBookmarks> {
        return request {
            // Takes no paging arguments, unlike getLastBookmarks, which returns the same
            // BestBookmarks model.
            val apiResult = api.getBestBookmarks()
            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), BestBookmarks::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun getBookmarkList(): Result<BookmarkList> {
        return request {
            // Fetches the lists without an id or paging; the error branch still parses into
            // BookmarkList.
            val apiResult = api.getBookmarkList()
            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), BookmarkList::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun getBookmarks(
        listId: String,
        count: Int?,
        pageNumber: Int
    ): Result<Bookmarks> {
        return request {
            val apiResult = api.getBookmarks(
                listId = listId,
                count = count ?: 50,
                pageNumber = pageNumber
            )
            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), Bookmarks::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun getFavoriteBookmarkList(
        count: Int?,
        pageNumber: Int
    ): Result<FavoriteBookmarkList> {
        return request {
            // Applies the same default page size of 50 when count is null.
            val apiResult = api.getFavoriteBookmarkList(count = count ?: 50, pageNumber = pageNumber)
            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), FavoriteBookmarkList::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun getLastBookmarks(
        count: Int?,
        pageNumber: Int
    ): Result<BestBookmarks> {
        return request {
            // Shares the BestBookmarks model with getBestBookmarks but is paged, with the same
            // default of 50.
            val apiResult = api.getLastBookmarks(count = count ?: 50, pageNumber = pageNumber)
            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), BestBookmarks::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun getMovieComments(
        listId: String,
        count: Int?,
        pageNumber: Int
    ): Result<CommentModel> {
        return request {
            // Loads the comments of the list given by listId through getListComments, paged with
            // the usual default of 50.
            val apiResult = api.getListComments(
                listId = listId,
                count = count ?: 50,
                pageNumber = pageNumber
            )
            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), CommentModel::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun search(
        listId: String,
        postType: String,
        query: String,
        count: Int?,
        pageNumber: Int
    ): Result<Search> {
        return request {
            // Only the query text is encoded; listId and postType go through unchanged, and count
            // defaults to 50.
            val searchQuery = query.encode()
            val apiResult =
                api.search(
                    listId = listId,
                    postType = postType,
                    query = searchQuery,
                    count = count ?: 50,
                    pageNumber = pageNumber
                )

            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), Search::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun toggleBookmark(
        action: BookmarkAction,
        listId: String,
        postId: String,
        imdbId: String
    ): Result<SaveStatus> {
        return request {
            // The when is used as an expression, so it must cover every BookmarkAction value. Both
            // branches yield a response of one type, which lets the shared success and error
            // handling below serve add and remove alike.
            val apiResult = when (action) {
                BookmarkAction.Add -> {
                    api.bookmarkMovie(listId = listId, postId = postId, imdbId = imdbId)
                }

                BookmarkAction.Remove -> {
                    api.unBookmarkMovie(listId = listId, postId = postId, imdbId = imdbId)
                }
            }
            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                // Add and remove both parse failures into SaveStatus, so callers handle one error
                // shape whatever the action.
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), SaveStatus::class.java)
                Result(ResultState.Error, msg)
            }
        }
    }

    override suspend fun toggleBookmarkLike(
        action: BookmarkLikeAction,
        listId: String
    ): Result<Status> {
        return request {
            // Any action other than Like maps to "delete", so a new BookmarkLikeAction value would
            // be sent as a delete unless handled here.
            val type = if (action == BookmarkLikeAction.Like) "add" else "delete"
            val apiResult = api.toggleBookmarkLike(method = type, listId = listId)

            if (apiResult.isSuccessful) {
                Result(ResultState.Success, apiResult.body())
            } else {
                val msg = Gson().fromJson(apiResult.errorBody()?.charStream(), Status::class.java)
                Result(ResultState.Error, msg)
            }

        }
    }
}
