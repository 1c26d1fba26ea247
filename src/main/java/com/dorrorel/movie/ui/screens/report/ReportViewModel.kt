/*
 * Keeps the outcome of sending a movie report in a state flow that the screen can observe. Each
 * reportMovie overload launches a coroutine in viewModelScope, awaits the repository call and
 * writes the returned Result into that flow.
 */
package com.dorrorel.movie.ui.screens.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReportViewModel : ViewModel(),KoinComponent {
    private val movieRepo : MovieRepo by inject()

    /**
     * Starts as an empty Result, so collectors get a value before any report is sent; each
     * finished call overwrites it, so only the last result to arrive is kept.
     */
    private val _report  = MutableStateFlow(Result.empty<Status>())
    val report = _report.asStateFlow()

    fun reportMovie(imdbId: String, code: String, details: String, quality: String){
        viewModelScope.launch {
            _report.value = movieRepo.reportMovie(imdbId, code, details, quality)
        }
    }

    /**
     * Series variant that also passes season and episode through to the repository.
     */
    fun reportMovie(imdbId: String, code: String, details: String, season: String, quality: String, episode: String){
        viewModelScope.launch {
            _report.value = movieRepo.reportMovie(imdbId, code, details, season, quality, episode)
        }
    }
}
