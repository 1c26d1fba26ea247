/*
 * Holds the login state as a StateFlow that starts empty and is replaced by whatever result the
 * user repository returns. Calling resetLogin puts the empty state back.
 */
package com.dorrorel.movie.ui.screens.auth.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Login
import com.dorrorel.movie.data.repository.user.UserRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LoginViewModel : ViewModel(), KoinComponent {

    private val userRepo: UserRepo by inject()

    private val _login = MutableStateFlow(Result.empty<Login>())
    val login = _login.asStateFlow()

    fun login(user: String, password: String) {
        viewModelScope.launch {
            // Runs in viewModelScope, so the call is cancelled when the view model is cleared.
            _login.value = userRepo.login(user, password)
        }
    }

    fun resetLogin() {
        _login.value = Result.empty()
    }
}
