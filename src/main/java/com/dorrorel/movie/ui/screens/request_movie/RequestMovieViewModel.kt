/*
 * Holds the result of a single movie request as a state flow. requestMovie launches a coroutine in
 * the view model's scope, asks the repository about the given IMDb id, and publishes whatever
 * Result comes back in place of the previous value.
 */
package com.dorrorel.movie.ui.screens.request_movie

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

class RequestMovieViewModel : ViewModel(), KoinComponent {

    private val repo:MovieRepo by inject()

    private val _request:MutableStateFlow<Result<Status>> = MutableStateFlow(Result.empty())
    val request :StateFlow<Result<Status>> = _request.asStateFlow()

    fun requestMovie(imdbId:String){
        viewModelScope.launch {
            // StateFlow skips a value equal to the current one, so an identical repeated result is
            // not emitted to collectors again.
            _request.value = repo.requestMovie(imdbId)
        }
    }


}
