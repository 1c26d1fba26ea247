/*
 * Loads request history from the injected MovieRepo in a viewModelScope coroutine and publishes it
 * through a read-only StateFlow, which holds Result.empty() until the first load finishes.
 */
package com.dorrorel.movie.ui.screens.request_movie.request_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.RequestMovie
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RequestListViewModel : ViewModel(), KoinComponent {
    /**
     * Koin resolves this lazily on first access, not when the ViewModel is constructed.
     */
    private val repo: MovieRepo by inject()

    private val _requests = MutableStateFlow<Result<RequestMovie>>(Result.empty())
    val requests: StateFlow<Result<RequestMovie>> = _requests.asStateFlow()

    fun getRequestsHistory() {
        viewModelScope.launch {
            // Each call overwrites the previous result, and the load is cancelled if the ViewModel
            // is cleared first.
            _requests.value = repo.getRequestsHistory()
        }
    }
}
