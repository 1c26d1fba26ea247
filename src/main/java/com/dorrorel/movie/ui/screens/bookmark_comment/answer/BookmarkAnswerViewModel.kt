/*
 * Posts a reply to a bookmark list through the injected BookmarkRepo and exposes the outcome as a
 * StateFlow. The flow starts empty and gets the repository result once the call returns. The
 * fragment calls resetAdd after handling a success so the flow returns to empty.
 */
package com.dorrorel.movie.ui.screens.bookmark_comment.answer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.repository.bookmark.BookmarkRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BookmarkAnswerViewModel : ViewModel(), KoinComponent {

    private val bookmarkRepo: BookmarkRepo by inject()
    private val _addComment = MutableStateFlow(Result.empty<Status>())
    val addComment: StateFlow<Result<Status>> = _addComment.asStateFlow()


    fun addComment(listId: String, content: String, spoiler: Boolean, parent: String) {
        viewModelScope.launch {
            // The spoiler flag is sent as 1 or 0, and `parent` goes first in the repository call.
            _addComment.value = bookmarkRepo.addComment(parent, listId, content, if(spoiler) 1 else 0)
        }
    }

    fun resetAdd() {
        _addComment.value = Result.empty()
    }
}
