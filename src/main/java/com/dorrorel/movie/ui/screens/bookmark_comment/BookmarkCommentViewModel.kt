/*
 * Holds two observable states for a bookmark list's comment screen: the paged comments and the
 * outcome of posting a comment. getComments loads a page from BookmarkRepo and either appends it
 * to the comments already held or replaces the whole state with the repository result. addComment
 * posts through the repository and keeps the returned status until resetAdd sets it back to empty.
 * Both calls run as coroutines in viewModelScope.
 */
package com.dorrorel.movie.ui.screens.bookmark_comment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.model.comment.CommentModel
import com.dorrorel.movie.data.repository.bookmark.BookmarkRepo
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BookmarkCommentViewModel : ViewModel(), KoinComponent {
    private val bookmarkRepo: BookmarkRepo by inject()

    /**
     * Starts as Loading with an empty list, so the first successful appended page becomes the
     * whole list.
     */
    private val _comments = MutableStateFlow<Result<CommentModel>?>(
        Result(
            ResultState.Loading,
            CommentModel(hasComment = false, comments = emptyList())
        )
    )
    val comments = _comments.asStateFlow()

    private val _addComment = MutableStateFlow<Result<Status>?>(Result.empty())
    val addComment = _addComment.asStateFlow()

    fun addComment(listId: String, content: String, spoiler: Boolean) {
        viewModelScope.launch {
            _addComment.value = bookmarkRepo.addComment(
                parent = "",
                listId = listId,
                content = content,
                spoiler = if (spoiler) 1 else 0
            )
        }
    }

    fun getComments(listId: String, pageNumber: Int, add: Boolean = true) {
        viewModelScope.launch {
            val result = bookmarkRepo.getMovieComments(listId, pageNumber = pageNumber)
            // A failed or null result takes the else branch, which replaces the loaded comments
            // with that result; with add false, even a successful page replaces the list.
            if (result?.state == ResultState.Success && add) {
                // Append the new page to the comments already loaded
                _comments.value = _comments.value?.copy(
                    state = ResultState.Success,
                    result = CommentModel(
                        hasComment = result?.result?.hasComment == true,
                        comments = (_comments.value?.result?.comments.orEmpty()) + (result?.result?.comments.orEmpty())
                    )
                )
            } else {
                _comments.value = result
            }
        }
    }

    fun resetAdd(){
        // Puts addComment back to the same empty value it starts with.
        _addComment.value = Result.empty()
    }

}
