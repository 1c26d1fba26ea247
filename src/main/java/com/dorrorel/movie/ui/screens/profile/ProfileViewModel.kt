/*
 * Holds the profile result in a StateFlow that the fragment observes, and loads the profile from
 * an injected repository on request. The view model outlives configuration changes, so the last
 * result persists for a recreated view.
 */
package com.dorrorel.movie.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Profile
import com.dorrorel.movie.data.repository.profile.ProfileRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileViewModel : ViewModel(), KoinComponent {
    private val repo: ProfileRepo by inject()
    private val _user = MutableStateFlow<Result<Profile>>(Result.empty())
    val user = _user.asStateFlow()
    fun getUser(inviteCode: String) {
        viewModelScope.launch {
            // Each call replaces the flow's value with the repository's result, which then reaches
            // every collector.
            _user.value = repo.getUser(inviteCode)
        }
    }
}
