package com.dorrorel.movie.ui.screens.bookmark_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.FavoriteBookmarkList
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.model.bookmark.AddList
import com.dorrorel.movie.data.model.bookmark.BookmarkList
import com.dorrorel.movie.data.repository.bookmark.BookmarkRepo
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.UUID

class BookmarkListsViewModel : ViewModel(), KoinComponent {
    private val bookmarkRepo by inject<BookmarkRepo>()

    private val _bookmarks = MutableStateFlow<Result<BookmarkList>?>(Result.empty())
    val bookmarks = _bookmarks.asStateFlow()

    private val _addList = MutableStateFlow<Result<AddList>?>(Result.empty())
    val addList = _addList.asStateFlow()

    private val _editList = MutableStateFlow<Result<AddList>?>(Result.empty())
    val editList = _editList.asStateFlow()

    private val _deleteList = MutableStateFlow<Result<Status>?>(Result.empty())
    val deleteList = _deleteList.asStateFlow()

    /**
     * Starts as Loading with an empty placeholder, so the append path has a non-null result to
     * copy into before the first page arrives.
     */
    private val _favoriteBookmarkList =
        MutableStateFlow<Result<FavoriteBookmarkList>?>(
            Result(ResultState.Loading, FavoriteBookmarkList(false, null, 0, listOf()))
        )
    val favoriteBookmarkList = _favoriteBookmarkList.asStateFlow()

    fun addList(listName: String, privacy: Boolean, comment: Boolean) {
        viewModelScope.launch {
            val result = bookmarkRepo.addList(listName, privacy, comment)
            if (result?.state == ResultState.Success) {
                // Reloads only when the body reports ok, not on Success alone as delete and edit
                // do. The reload runs in its own coroutine, so _addList is set before it finishes.
                if (result.result?.ok == true)
                    getBookmarks()
            }
            _addList.value = result
        }
    }

    /**
     * Keeps the data and only sets showed. A null value stays null.
     */
    fun bookmarksShown() {
        _bookmarks.value = _bookmarks.value?.copy(
            showed = true
        )
    }

    fun deleteList(listId: String) {
        viewModelScope.launch {
            val result = bookmarkRepo.deleteList(listId)
            if (result?.state == ResultState.Success) {
                getBookmarks()
            }
            _deleteList.value = result
        }
    }

    fun editList(listId: String, listName: String?=null, privacy: Boolean, comment: Boolean) {
        viewModelScope.launch {
            // The repo takes the name before the id.
            val result = bookmarkRepo.editList(listName, listId, privacy, comment)
            if (result?.state == ResultState.Success) {
                getBookmarks()
            }
            _editList.value = result
        }
    }

    fun getBookmarks() {
        viewModelScope.launch {
            _bookmarks.value = bookmarkRepo.getBookmarkList()
        }
    }

    fun getFavoriteBookmarkList(pageNumber: Int, add: Boolean = false) {
        // A first page starts again from the placeholder, so a screen made anew does not take the
        // earlier screen's pages for its own first page.
        if (!add) _favoriteBookmarkList.value = Result(ResultState.Loading, FavoriteBookmarkList(false, null, 0, listOf()))
        viewModelScope.launch {
            val result = bookmarkRepo.getFavoriteBookmarkList(pageNumber = pageNumber)
            // Only lists and resultId change here. State and the other fields stay as first loaded,
            // and a null or failed page appends nothing. If the current result is null, it stays null.
            if (add) {
                // Append the new page's lists to the ones already loaded; a new resultId makes
                // even a page that adds nothing reach the screen, which then ends its paging wait.
                _favoriteBookmarkList.value =
                    _favoriteBookmarkList.value?.copy(
                        resultId = UUID.randomUUID().toString(),
                        result = _favoriteBookmarkList.value?.result?.copy(
                            lists = (_favoriteBookmarkList.value?.result?.lists
                                ?: listOf()) + (result?.result?.lists ?: listOf())
                        )
                    )
            } else
                _favoriteBookmarkList.value = result
        }
    }

    /**
     * Restores the initial empty value.
     */
    fun resetDelete() {
        _deleteList.value = Result.empty()
    }

    fun resetAddList() {
        _addList.value = Result.empty()
    }

    fun resetEdit() {
        _editList.value = Result.empty()
    }
}
