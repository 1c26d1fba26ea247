/*
 * Holds the advanced-search screen state in two read-only flows, each backed by a private mutable
 * one. getAdvancedSearch loads filter metadata from AppInfoRepo into advancedSearch. The
 * advancedSearch function sends the chosen filters to MovieRepo.searchAdvanced and publishes the
 * returned Result on search. emptySearch and setShown then reset that result or mark it as shown.
 * Koin resolves both repositories lazily, on first use.
 */
package com.dorrorel.movie.ui.screens.advanced_search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.AdvancedSearch
import com.dorrorel.movie.data.model.AdvancedSearchInfo
import com.dorrorel.movie.data.repository.app_info.AppInfoRepo
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AdvancedSearchViewModel : ViewModel(), KoinComponent {
    private val repo by inject<AppInfoRepo>()
    private val movieRepo by inject<MovieRepo>()
    private val _advancedSearchInfo: MutableStateFlow<Result<AdvancedSearchInfo>> =
        MutableStateFlow(Result.empty())
    /**
     * This property carries the filter metadata, not the results of the advancedSearch function.
     */
    val advancedSearch = _advancedSearchInfo.asStateFlow()
    /**
     * Each search, emptySearch or setShown call replaces this value whole.
     */
    private val _search = MutableStateFlow<Result<AdvancedSearch>?>(Result.empty())
    val search = _search.asStateFlow()

    /**
     * Unset filters default to empty strings and are passed to searchAdvanced unchanged; a null
     * filter is left out of the request.
     */
    fun advancedSearch(
        postType: String? = "",
        IMDbRate: String? = "",
        movieGenres: String? = "",
        movieCountries: String? = "",
        movieAgeRatings: String? = "",
        moviePublishYearFrom: String? = "",
        moviePublishYearTo: String? = "",
        seriesGenres: String? = "",
        seriesCountries: String? = "",
        seriesAgeRatings: String? = "",
        sort: String? = "",
    ) {
        // Each call starts its own coroutine, so when searches overlap, whichever returns last
        // overwrites search, whatever the call order.
        viewModelScope.launch {
            _search.value = movieRepo.searchAdvanced(
                postType = postType,
                IMDbRate = IMDbRate,
                movieGenres = movieGenres,
                movieCountries = movieCountries,
                movieAgeRatings = movieAgeRatings,
                moviePublishYearFrom = moviePublishYearFrom,
                moviePublishYearTo = moviePublishYearTo,
                seriesGenres = seriesGenres,
                seriesCountries = seriesCountries,
                seriesAgeRatings = seriesAgeRatings,
                sort = sort
            )
        }
    }

    fun emptySearch() {
        _search.value = Result.empty()
    }

    fun setShown() {
        // A null _search stays null here; otherwise only the showed flag changes on the current
        // result.
        _search.value = _search.value?.copy(showed = true)
    }

    fun getAdvancedSearch() {
        viewModelScope.launch {
            // Each call fetches again and overwrites the previous value.
            _advancedSearchInfo.value = repo.getAdvancedSearchInfo()
        }
    }
}
