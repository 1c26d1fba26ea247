/*
 * Fetches referrers from the injected profile repository and exposes the latest result as a
 * read-only StateFlow that starts as an empty result.
 */
package com.dorrorel.movie.ui.screens.referrers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Referrers
import com.dorrorel.movie.data.repository.profile.ProfileRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReferrersViewModel: ViewModel(), KoinComponent {
    private val repo: ProfileRepo by inject()

    private val _referrers= MutableStateFlow(Result.empty<Referrers>())
    val referrers = _referrers.asStateFlow()

    /**
     * Runs in viewModelScope, so the request outlives a view recreation; the repository's result
     * replaces the flow's whole value.
     */
    fun loadReferrers(){
        viewModelScope.launch {
            _referrers.value = repo.getReferrers()
        }
    }
}
