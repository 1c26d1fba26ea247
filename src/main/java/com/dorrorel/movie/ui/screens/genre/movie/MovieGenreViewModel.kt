/*
 * Holds the movie genre result for MovieGenreFragment and fetches it from a Koin-injected
 * GenreRepo on request. The flow starts at Result.empty(), and getGenres replaces it with whatever
 * the repository returns.
 */
package com.dorrorel.movie.ui.screens.genre.movie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.GenreModel
import com.dorrorel.movie.data.repository.genre.GenreRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MovieGenreViewModel : ViewModel(), KoinComponent {
    private val genreRepo by inject<GenreRepo>()

//region movie
    private val _genre = MutableStateFlow<Result<GenreModel>?>(Result.empty())
    val genre: StateFlow<Result<GenreModel>?> = _genre.asStateFlow()

    fun getGenres() {
        viewModelScope.launch {
            // A StateFlow skips a value equal to its current one, so an identical result does not
            // reach the collector again.
            _genre.value = genreRepo.getMovieGenre()

        }


    }
//endregion
}
