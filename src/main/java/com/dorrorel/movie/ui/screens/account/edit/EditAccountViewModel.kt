/*
 * Holds the result of a profile edit as a flow for the screen to observe. When the edit succeeds
 * with a new password, it also updates the stored password.
 */
package com.dorrorel.movie.ui.screens.account.edit

import android.content.SharedPreferences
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

class EditAccountViewModel : ViewModel(), KoinComponent {
    private val userRepo: UserRepo by inject()
    private val sharedEditor: SharedPreferences.Editor by inject()

    private val _edit = MutableStateFlow(Result.empty<Status>())
    val edit = _edit.asStateFlow()

    /**
     * An empty newPassword means the stored password is left as it is.
     */
    fun editProfile(newPic: String, newUsername: String, newPassword: String, gender: String) {
        viewModelScope.launch {
            // The repository takes the password before the username, unlike this method's
            // parameter order.
            val result = userRepo.editProfile(newPic, newPassword, newUsername, gender)
            // Keep the stored password in sync once the server accepted a new one
            if (result?.result?.ok == true && newPassword.isNotEmpty()) {
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                sharedEditor.putString("user_pass", newPassword)
                sharedEditor.apply()
            }
            // This is published after the preference update, so observers see the result only once
            // the stored password matches.
            _edit.value = result
        }
    }
}
