/*
 * Loads pages of bookmark lists from the injected repository and exposes them as a StateFlow for
 * the fragment to collect. The flow starts in Loading with an empty result, which prompts the
 * fragment's first request. Each request then either replaces the value with the repository's
 * result or appends the new page's lists to those already held.
 */
package com.dorrorel.movie.ui.screens.users_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.bookmark.BestBookmarks
import com.dorrorel.movie.data.repository.bookmark.BookmarkRepo
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UsersListViewModel: ViewModel(), KoinComponent {
    private val repo: BookmarkRepo by inject()

    private val _bookmarks = MutableStateFlow<Result<BestBookmarks>?>(Result(ResultState.Loading, BestBookmarks(
        ok = false, message = null, lists = listOf()
    )))
    val bookmarks: StateFlow<Result<BestBookmarks>?> = _bookmarks.asStateFlow()
    /**
     * With add false, the repository result replaces the value as it is, null included. With add
     * true, the state becomes Success and ok and message come from the new response, where a null
     * response gives false and an empty message.
     */
    fun getLastBookmarks(pageNumber: Int, add:Boolean){
        viewModelScope.launch {
            val res = repo.getLastBookmarks(pageNumber = pageNumber)
            if (add){
                // Appends the new page to the lists already loaded
                _bookmarks.value = _bookmarks.value?.copy(
                    state = ResultState.Success,
                    result = _bookmarks.value?.result?.copy(
                        ok = res?.result?.ok ?: false,
                        message = res?.result?.message ?: "",
                        lists = (_bookmarks.value?.result?.lists ?: listOf()).plus(
                            res?.result?.lists ?: listOf()
                        )
                    )
                )
            }else{
                _bookmarks.value = res
            }
        }
    }
}
