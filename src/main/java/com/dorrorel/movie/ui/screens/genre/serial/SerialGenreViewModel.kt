/*
 * Keeps the serial genre result in a StateFlow and fills it from the injected GenreRepo each time
 * getGenres is called.
 */
package com.dorrorel.movie.ui.screens.genre.serial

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

class SerialGenreViewModel : ViewModel(), KoinComponent {

    private val genreRepo by inject<GenreRepo>()

    /**
     * Starts at Result.empty(), and the fragment fetches only if that value's state is Loading.
     */
    private val _genre = MutableStateFlow<Result<GenreModel>?>(Result.empty())
    val genre: StateFlow<Result<GenreModel>?> = _genre.asStateFlow()

    fun getGenres() {

        viewModelScope.launch {

            // Runs in viewModelScope, so a pending call is cancelled when the view model is
            // cleared.
            _genre.value = genreRepo.getSerialGenre()
        }
    }
}
