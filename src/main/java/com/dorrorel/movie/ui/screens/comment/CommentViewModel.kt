/*
 * Keeps the comment-screen state for a movie post. It loads pages of comments through the injected
 * MovieRepo and posts new comments, exposing both as read-only StateFlows. getComments appends a
 * successful page to the current list or replaces the list, and addComment publishes the repo's
 * status until resetAdd clears it.
 */
package com.dorrorel.movie.ui.screens.comment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.model.comment.CommentModel
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CommentViewModel : ViewModel(), KoinComponent {
    private val movieRepo by inject<MovieRepo>()

    /**
     * Starts as Loading with an empty list, so collectors see a loading state before the first
     * fetch finishes.
     */
    private val _comments =
        MutableStateFlow<Result<CommentModel>?>(Result(ResultState.Loading, CommentModel(false, emptyList())))
    val comments = _comments.asStateFlow()

    private val _addComment = MutableStateFlow<Result<Status>?>(Result.empty())
    val addComment = _addComment.asStateFlow()

    fun addComment(imdbId: String, postId: String, content: String, isSpoil: Boolean) {
        viewModelScope.launch {
            // The spoiler flag is sent to the repo as 1 or 0.
            _addComment.value = movieRepo.addComment("", postId, imdbId, content, if(isSpoil)1 else 0)
        }
    }

    fun getComments(imdbId: String, postId: String, pageNumber: Int, isAdd: Boolean = true) {
        viewModelScope.launch {
            val result = movieRepo.getMovieComments(imdbId, postId, pageNumber = pageNumber)
            // When appending, merge the new page into the current list
            _comments.value = if (result?.state == ResultState.Success && isAdd) _comments.value?.let {
                it.copy(
                    state = ResultState.Success,
                    result = CommentModel(
                        comments = it.result?.comments.orEmpty() + (result?.result?.comments.orEmpty()),
                        hasComment = result?.result?.hasComment ?: false
                    )
                )
            } else result

        }
    }

    /**
     * Puts an empty Result back, so collectors no longer see the last add status.
     */
    fun resetAdd() {
        _addComment.value = Result.empty()
    }
}
