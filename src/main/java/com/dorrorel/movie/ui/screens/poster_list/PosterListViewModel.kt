/*
 * Loads pages of posters from the injected movie repository and exposes them as one growing state
 * flow for the UI. Both loaders run in viewModelScope and write to the same flow. Each successful
 * page's content is appended to what is already held, so callers should request pages in order.
 * Any other outcome replaces the whole state.
 */
package com.dorrorel.movie.ui.screens.poster_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.poster_list.PosterList
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PosterListViewModel : ViewModel(), KoinComponent {

    private val movieRepo: MovieRepo by inject()

    /**
     * Starts as Loading with an empty placeholder list, so the first successful page is appended
     * to no content.
     */
    private val _posters = MutableStateFlow<Result<PosterList>?>(
        Result(
            ResultState.Loading, PosterList(
                listTitle = "",
                count = 0,
                description = "",
                ok = false,
                message = "",
                content = listOf()
            )
        )
    )
    val posters = _posters.asStateFlow()

    fun getPosterList(listName: String, pageNumber: Int) {
        viewModelScope.launch {
            // A null repository result sets the flow to null, and a result that is not ok replaces
            // the list, dropping pages already loaded. For example, holding 20 items and receiving
            // a successful page of 20 gives 40.
            _posters.value = movieRepo.getPosterList(listName, pageNumber = pageNumber)?.run {
                // A successful page is appended to the content already loaded
                if (result?.ok == true) _posters.value?.copy(
                    state = ResultState.Success,
                    result = PosterList(
                        listTitle = result.listTitle,
                        description = result.description,
                        count = result.count,
                        ok = result.ok,
                        message = result.message,
                        content = posters.value?.result?.content.orEmpty() + result.content
                    )
                ) else this
            }
        }
    }

    /**
     * Accumulates the same way, keyed by a taxonomy term instead of a list name. Both overloads
     * share the flow, so calling one after the other appends their pages into a single list.
     */
    fun getPosterList(postType: String, taxonomySlug: String, termSlug: String, termID: String, pageNumber: Int) {
        viewModelScope.launch {
            _posters.value = movieRepo.getPosterList(postType, taxonomySlug, termSlug, termID, pageNumber = pageNumber)?.run {
                // A successful page is appended to the content already loaded
                if (result?.ok == true) _posters.value?.copy(
                    state = ResultState.Success,
                    result = PosterList(
                        listTitle = result.listTitle,
                        description = result.description,
                        count = result.count,
                        ok = result.ok,
                        message = result.message,
                        content = posters.value?.result?.content.orEmpty() + result.content
                    )
                ) else this
            }
        }
    }
}
