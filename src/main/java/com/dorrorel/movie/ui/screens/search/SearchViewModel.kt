/*
 * Holds the search screen's state as StateFlows and loads results from MovieRepo, injected through
 * Koin. The UI sets the query and post type, then calls search with a page number. The current
 * post type is read when each request starts, and setQuery never starts a search itself. Results
 * either replace the state or are appended to the list already held.
 */
package com.dorrorel.movie.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Search
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SearchViewModel : ViewModel(), KoinComponent {
    private val movieRepo: MovieRepo by inject()

    private val _query = MutableStateFlow<String?>(null)
    val query = _query.asStateFlow()

    private val _postType = MutableStateFlow<String?>("all")
    val postType = _postType.asStateFlow()

    /**
     * Starts as Loading with an empty Search, so the screen shows loading before any request has
     * finished.
     */
    private val _search = MutableStateFlow<Result<Search>?>(
        Result(ResultState.Loading, Search(false, "", 0, listOf()))
    )
    val search = _search.asStateFlow()

    private var searchJob: Job? = null

    fun search(query: String, pageNumber: Int, add: Boolean) {
        // Each call runs in its own coroutine; a newer call cancels the one still running so
        // only the latest search writes the state.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            val result = movieRepo.searchMovie(
                postType = _postType.value,
                query = query,
                pageNumber = pageNumber
            )
            if (add) {
                // Append the new page to the results already loaded
                val oldList = _search.value?.result?.list ?: listOf()
                val resultList = result?.result?.list ?: listOf()
                val newList = oldList + resultList
                // The merged Search takes ok, message and count from the new page only. ok is
                // false when that page or its result is null, yet the state is still marked
                // Success.
                val newSearch = Search(
                    ok = result?.result?.ok == true,
                    message = result?.result?.message ?: "",
                    count = result?.result?.count ?: 0,
                    list = newList
                )
                _search.value = Result(result = newSearch, state = ResultState.Success)
            }
            else {
                // Without add, the repository's result replaces the state as is, dropping any list
                // loaded before.
                _search.value = result
            }
        }
    }

    fun setQuery(query: String?) {
        _query.value = query
    }

    fun setPostType(postType: String){
        _postType.value = postType
    }
}
