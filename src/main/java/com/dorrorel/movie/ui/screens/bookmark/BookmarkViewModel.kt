/*
 * Keeps a bookmark list screen's state in StateFlows and fills them from BookmarkRepo calls
 * launched in viewModelScope. getBookmarks and search either replace their flow or append a
 * further page to it. toggleBookmark, likeBookmark and unlikeBookmark publish the repository's
 * outcome for the screen to react to, and the matching reset method then clears it. A successful
 * bookmark toggle also edits the loaded bookmark content and the matching search row locally, so
 * both lists show the change without a reload.
 */
package com.dorrorel.movie.ui.screens.bookmark

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.MovieContent
import com.dorrorel.movie.data.model.Search
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.model.bookmark.Bookmarks
import com.dorrorel.movie.data.model.bookmark.SaveStatus
import com.dorrorel.movie.data.repository.bookmark.BookmarkAction
import com.dorrorel.movie.data.repository.bookmark.BookmarkLikeAction
import com.dorrorel.movie.data.repository.bookmark.BookmarkRepo
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BookmarkViewModel : ViewModel(), KoinComponent {

    /**
     * Resolved lazily through Koin on first use, so BookmarkRepo must be registered before any
     * load, toggle, like or search call.
     */
    private val bookmarkRepo by inject<BookmarkRepo>()

    /**
     * Starts as Loading with an empty Bookmarks, so the screen has a non-null result before the
     * first load returns.
     */
    private val _bookmarks = MutableStateFlow<Result<Bookmarks>?>(
        value = Result<Bookmarks>(
            state = ResultState.Loading,
            result = Bookmarks(
                false,
                "",
                null,
                null,
                "",
                false,
                false,
                false,
                "0",
                "",
                false,
                "",
                0,
                listOf()
            )
        )
    )

    /**
     * Sets showed on the current value only; state and result stay as they are.
     */
    fun bookmarksShown() {
        // A null value stays null, since copy runs through the safe call.
        _bookmarks.value = _bookmarks.value?.copy(showed = true)
    }

    val bookmarks = _bookmarks.asStateFlow()

    fun getBookmarks(listId: String, pageNumber: Int, add: Boolean = false) {
        viewModelScope.launch {
            val myBookmarks = bookmarkRepo.getBookmarks(listId, pageNumber = pageNumber)
            // Only a successful page with add set is appended. A failed page with add set keeps the
            // loaded pages and still hands on its state, so the screen ends its page request;
            // without add the result replaces the whole value.
            if (myBookmarks?.state == ResultState.Success && add) {
                // Metadata comes from the newest page while content is concatenated. With 20 rows
                // loaded and a page of 10, content becomes 30 rows, and count is the new page's
                // count rather than a sum. If the current value is null, the copy yields null and
                // no page is kept.
                _bookmarks.value = _bookmarks.value?.copy(
                    state = ResultState.Success,
                    result = _bookmarks.value?.result?.copy(
                        ok = myBookmarks.result?.ok ?: false,
                        canAdd = myBookmarks.result?.canAdd ?: false,
                        commentsStatus = myBookmarks.result?.commentsStatus ?: "",
                        count = myBookmarks.result?.count ?: 0,
                        message = myBookmarks.result?.message ?: "",
                        privacy = myBookmarks.result?.privacy ?: "",
                        description = myBookmarks.result?.description ?: "",
                        listTitle = myBookmarks.result?.listTitle ?: "",
                        content = _bookmarks.value?.result?.content.orEmpty() +
                                (myBookmarks.result?.content ?: listOf()),
                        isCreator = myBookmarks.result?.isCreator ?: false,
                    )
                )
            } else if (add) {
                // Keeps the state and wrapper fields of the failed page but puts back the
                // previously loaded result, so the pages already shown stay visible.
                _bookmarks.value = myBookmarks.copy(result = _bookmarks.value?.result)
            } else {
                _bookmarks.value = myBookmarks
            }
        }
    }

    private val _toggleBookmark = MutableStateFlow<Result<SaveStatus>?>(Result.empty())

    val toggleBookmark = _toggleBookmark.asStateFlow()

    fun toggleBookmark(
        action: BookmarkAction,
        imdbId: String,
        postId: String,
        listId: String,
        movieContent: MovieContent? = null,
    ) {
        viewModelScope.launch {
            val toggleBookmark = bookmarkRepo.toggleBookmark(
                action = action,
                listId = listId,
                postId = postId,
                imdbId = imdbId,
            )
            // Local lists change only when the repository reports ok. The else binds to the inner
            // if, so every action other than Add removes, and an Add without movieContent changes
            // nothing locally.
            if (toggleBookmark?.result?.ok == true)
                if (action == BookmarkAction.Add) movieContent?.let { addOnceBookmark(it) }
                else removeOnceBookmark(imdbId = imdbId, postId = postId)
            // Set after the local edit, so a collector reacting to this result already sees the
            // updated bookmark and search lists.
            _toggleBookmark.value = toggleBookmark
        }
    }

    fun resetToggle() {
        // Returns the flow to its Result.empty() start value, so one outcome is not handled twice
        // when the screen collects again.
        _toggleBookmark.value = Result.empty()
    }

    private val _likeBookmark = MutableStateFlow<Result<Status>?>(Result.empty())
    val likeBookmark = _likeBookmark.asStateFlow()
    /**
     * Like and unlike write to separate flows, so the screen can tell which request a result
     * belongs to. Each call overwrites its flow with whatever the repository returns.
     */
    fun likeBookmark(listId: String) {
        viewModelScope.launch {
            _likeBookmark.value = bookmarkRepo.toggleBookmarkLike(
                action = BookmarkLikeAction.Like,
                listId = listId
            )
        }
    }

    fun resetLike() {
        _likeBookmark.value = Result.empty()
    }

    private val _unlikeBookmark = MutableStateFlow<Result<Status>?>(Result.empty())
    val unlikeBookmark = _unlikeBookmark.asStateFlow()
    fun unlikeBookmark(listId: String) {
        viewModelScope.launch {
            _unlikeBookmark.value = bookmarkRepo.toggleBookmarkLike(
                action = BookmarkLikeAction.Unlike,
                listId = listId
            )
        }
    }

    fun resetUnlike() {
        _unlikeBookmark.value = Result.empty()
    }

    private val _search = MutableStateFlow<Result<Search>?>(
        Result(
            state = ResultState.Loading,
            result = Search(
                list = listOf(),
                ok = false,
                message = "",
                count = 0,
            )
        )
    )

    val search = _search.asStateFlow()

    /**
     * Holds the last launched search so the next call can cancel it. It is null until the first
     * search.
     */
    private var searchJob: Job? = null

    fun search(
        listId: String,
        postType: String,
        query: String,
        pageNumber: Int,
        add: Boolean = false
    ) {
        // A newer call cancels the one still running, so only the latest search writes the state.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            val search = bookmarkRepo.search(
                listId = listId,
                postType = postType,
                query = query,
                pageNumber = pageNumber,
            )
            if (add) {
                // Appended pages are always marked Success. ok, message and count come from the
                // new page, or false, empty and 0 when it is missing. Its rows go after the ones
                // already listed, so 10 existing plus 10 new give 20.
                _search.value = Result(
                    state = ResultState.Success,
                    result = Search(
                        ok = search?.result?.ok ?: false,
                        message = search?.result?.message ?: "",
                        count = search?.result?.count ?: 0,
                        list = _search.value?.result?.list.orEmpty() +
                                search?.result?.list.orEmpty()
                    )
                )
            } else {
                // Without add the response replaces the whole value, dropping earlier pages, so a
                // fresh query shows only its own results.
                _search.value = search
            }
        }
    }

    private fun removeOnceBookmark(imdbId: String, postId: String) {
        // Works on a copy of the loaded content, so the flow's current list is not changed in
        // place before the new value is assigned.
        var currentBookmarks = _bookmarks.value?.result?.content.orEmpty().toMutableList()

        Log.e("tag", "current: $currentBookmarks")

        val temp = currentBookmarks.filter { it.IMDbID == imdbId || it.postID == postId }

        Log.e("tag", temp.size.toString())

        val newList = mutableListOf<MovieContent>()
        for (i in currentBookmarks) {
            // Removal matches on both IMDbID and postID, so entries sharing only the id are kept.
            if (i.IMDbID != imdbId || i.postID != postId)
                newList.add(i)
        }
        Log.e("newList", newList.toString())

        // Only content is replaced. count and the other metadata keep their earlier values, and a
        // null result stays null.
        _bookmarks.value = _bookmarks.value?.copy(
            result = _bookmarks.value?.result?.copy(content = newList)
        )

        // optionally update even search
        try {
            val currentSearch = _search.value?.result?.list.orEmpty().toMutableList()
            // indexOfFirst gives -1 when no search row matches both ids. The index access then
            // throws, the catch swallows it, and the search state stays as it was.
            val toggled = currentSearch.indexOfFirst {
                it.IMDbID == imdbId && it.postID == postId
            }

            currentSearch[toggled] = currentSearch[toggled]
                .copy(action = "add")


            _search.value = _search.value?.copy(
                result = _search.value?.result?.copy(list = currentSearch)
            )

        } catch (_: Exception) {
        }// on failing update do nothing
    }

    private fun addOnceBookmark(imdbId: MovieContent) {
        var currentBookmarks = _bookmarks.value?.result?.content.orEmpty()

        // Appends at the end without checking for an existing match, so content that already holds
        // the same entry gets it twice.
        currentBookmarks = (currentBookmarks +
                imdbId).toMutableList()

        _bookmarks.value = _bookmarks.value?.copy(
            result = _bookmarks.value?.result?.copy(content = currentBookmarks)
        )

        // optionally update even search
        try {
            val currentSearch = _search.value?.result?.list.orEmpty().toMutableList()
            // Matches on both IMDbID and postID of the added item. A missing row gives -1, and the
            // throw is swallowed as in removeOnceBookmark.
            val toggled = currentSearch.indexOfFirst {
                it.IMDbID == imdbId.IMDbID && it.postID == imdbId.postID
            }

            // After an add the matching search row's action becomes "delete". After a removal it
            // becomes "add".
            currentSearch[toggled] = currentSearch[toggled]
                .copy(action = "delete")

            // Only the list is replaced. The search state, count and message stay as they were.
            _search.value = _search.value?.copy(
                result = _search.value?.result?.copy(list = currentSearch)
            )

        } catch (_: Exception) {
        }// on failing update do nothing
    }
}
