/*
 * Keeps the outcome of posting a reply as a StateFlow that starts at Result.empty(). addComment
 * runs the repository call in viewModelScope and stores whatever Result it returns, which
 * AnswerFragment collects. resetAdd puts the empty result back.
 */
package com.dorrorel.movie.ui.screens.comment.answer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AnswerViewModel() : ViewModel(), KoinComponent {

    private val movieRepo: MovieRepo by inject()
    private val _addComment = MutableStateFlow<Result<Status>>(Result.empty())
    val addComment: StateFlow<Result<Status>> = _addComment.asStateFlow()

    fun addComment(imdbId: String, postId: String, content: String, spoiler: Boolean, parent: String) {
        viewModelScope.launch {
            // The repository takes parent, postId and imdbId in a different order from this
            // method's parameters. The spoiler flag is sent as 1 or 0.
            _addComment.value = movieRepo.addComment(
                parent,
                postId,
                imdbId,
                content,
                if (spoiler) 1 else 0
            )
        }
    }
    fun resetAdd() {
        _addComment.value = Result.empty()
    }
}
