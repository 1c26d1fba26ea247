/*
 * Holds the best-bookmarks result for a screen: getBestBookmarks launches a coroutine in
 * viewModelScope that writes the repository reply into a private MutableStateFlow, and observers
 * read it through the read-only bookmarks flow, which holds Result.empty() until a reply arrives.
 */
package com.dorrorel.movie.ui.screens.bests.best_lists

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.bookmark.BestBookmarks
import com.dorrorel.movie.data.repository.bookmark.BookmarkRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BestListsViewModel : ViewModel(), KoinComponent {
    private val repo: BookmarkRepo by inject()
    private val _bookmarks = MutableStateFlow<Result<BestBookmarks>>(Result.empty())
    val bookmarks: StateFlow<Result<BestBookmarks>> = _bookmarks.asStateFlow()

    fun getBestBookmarks() {
        viewModelScope.launch {
            // Each call replaces the whole value, so if two calls overlap, whichever reply
            // finishes last is the one kept.
            _bookmarks.value = repo.getBestBookmarks()
        }
    }
}
