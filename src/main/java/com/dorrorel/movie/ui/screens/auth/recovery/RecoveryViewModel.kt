/*
 * Holds the latest result of a recovery-code request in a StateFlow that starts empty. It fills
 * that flow from UserRepo in viewModelScope and lets the screen clear it back to empty.
 */
package com.dorrorel.movie.ui.screens.auth.recovery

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

class RecoveryViewModel : ViewModel(), KoinComponent {
    private val userRepo: UserRepo by inject()

    private val _recoveryCode = MutableStateFlow(Result.empty<Status>())
    val recoveryCode = _recoveryCode.asStateFlow()

    fun resetCode(){
        _recoveryCode.value = Result.empty()
    }
    fun sendRecoveryCode(user: String) {
        viewModelScope.launch {
            // Each call launches its own coroutine, so the request that finishes last sets the
            // value.
            val result = userRepo.sendRecoveryCode(user)
            _recoveryCode.value = result
        }
    }
}
