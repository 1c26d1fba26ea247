/*
 * Holds the best-users result for a screen: getBestUsers launches a coroutine that stores the
 * repository reply in a private MutableStateFlow, which starts at Result.empty(). Observers read
 * it through the read-only users flow.
 */
package com.dorrorel.movie.ui.screens.bests.best_users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.best_users.BestUsers
import com.dorrorel.movie.data.repository.app_info.AppInfoRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BestUsersViewModel : ViewModel(), KoinComponent {
    /**
     * Koin resolves the repository lazily, on first access of this property.
     */
    private val repo:AppInfoRepo by inject()
    private val _users = MutableStateFlow<Result<BestUsers>>(Result.empty())
    val users: StateFlow<Result<BestUsers>> = _users.asStateFlow()

    fun getBestUsers(){
        viewModelScope.launch {
            _users.value = repo.getBestUsers()
        }
    }
}
