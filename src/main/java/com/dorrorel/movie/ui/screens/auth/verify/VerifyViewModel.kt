/*
 * Keeps the state of the registration-code step. Each action launches a coroutine in
 * viewModelScope that calls the injected UserRepo and writes the returned Result into a private
 * MutableStateFlow. Observers read that value through the read-only StateFlow paired with it,
 * which starts at Result.empty().
 */
package com.dorrorel.movie.ui.screens.auth.verify

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Register
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.repository.user.UserRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VerifyViewModel: ViewModel(), KoinComponent {
    private val userRepo: UserRepo by inject()

    private val _sendCode = MutableStateFlow<Result<Status>>(Result.empty())
    val sendCode: StateFlow<Result<Status>> = _sendCode.asStateFlow()
    private val _register = MutableStateFlow<Result<Register>>(Result.empty())
    val register: StateFlow<Result<Register>> = _register.asStateFlow()

    fun register(user: String, password: String, inviter: String, code: String) {
        viewModelScope.launch {
            // The flow keeps its old value until the suspending call returns. Repeated calls each
            // launch their own coroutine, and the one that finishes last writes last.
            _register.value = userRepo.register(user, password, inviter, code)
        }
    }

    fun resendRegisterCode(user: String, password: String, inviter: String) {
        viewModelScope.launch {
            _sendCode.value = userRepo.sendRegisterCode(user, password, inviter)
        }
    }

    /**
     * Puts sendCode back to its empty start value, so a later collector does not see an old resend
     * result again.
     */
    fun resetCode() { _sendCode.value = Result.empty() }

}
