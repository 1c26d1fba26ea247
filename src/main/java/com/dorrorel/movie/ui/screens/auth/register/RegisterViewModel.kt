/*
 * Keeps the outcome of a registration request in a StateFlow that starts as Result.empty.
 * sendRegisterCode launches the UserRepo call in viewModelScope and stores whatever it returns,
 * and reset puts the empty result back. UserRepo is obtained through Koin.
 */
package com.dorrorel.movie.ui.screens.auth.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.repository.user.UserRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RegisterViewModel : ViewModel(), KoinComponent {

    private val userRepo: UserRepo by inject()

    private val _register = MutableStateFlow(Result.empty<Status>())
    val register = _register.asStateFlow()

    fun reset() {
        _register.value = Result.empty()
    }

    fun sendRegisterCode(user: String, password: String, inviter: String) {
        viewModelScope.launch {
            // The call runs in viewModelScope, so leaving the screen briefly does not cancel it,
            // and its result is stored for the next collector.
            _register.value = userRepo.sendRegisterCode(user, password, inviter)
        }
    }
}
