/*
 * Tracks the password-recovery verification step with two state flows that start empty and are
 * exposed read-only: each request launches the repository call in the view model's scope and
 * publishes the returned Result, while resetCode returns the resend result to empty.
 */
package com.dorrorel.movie.ui.screens.auth.recovery.verify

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

class RecoveryVerifyViewModel:ViewModel(), KoinComponent {

    /**
     * Resolved lazily through Koin on first access.
     */
    private val userRepo:UserRepo by inject()

    private val _recoveryCode: MutableStateFlow<Result<Status>> =
        MutableStateFlow(Result.empty())
    val recoveryCode = _recoveryCode.asStateFlow()

    private val _recoveryPassword: MutableStateFlow<Result<Status>> =
        MutableStateFlow(Result.empty())
    val recoveryPassword = _recoveryPassword.asStateFlow()

    fun recoveryPassword(user:String, password:String, code:String) {
        viewModelScope.launch {
            // Nothing is published before the call returns, so the flow keeps its previous value
            // while the request is pending.
            _recoveryPassword.value = userRepo.recoveryPassword(user,password,code)
        }
    }
    fun resendRecoveryCode(user: String)
    {
        viewModelScope.launch {
            _recoveryCode.value = userRepo.sendRecoveryCode(user)
        }
    }

    fun resetCode() {
        // Restores the same empty value the flow was created with.
        _recoveryCode.value = Result.empty()
    }


}
