/*
 * Stores the login flag and the credentials in the injected SharedPreferences under the same keys
 * that Constants names, and mirrors the flag in authenticated.
 */
package com.dorrorel.movie.ui.screens.auth

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AuthViewModel : ViewModel(), KoinComponent {

    private val sharedPreferences: SharedPreferences by inject()
    private val editor: SharedPreferences.Editor by inject()

    var authenticated = sharedPreferences.getBoolean("user_logged_in", false)

    /**
     * apply writes asynchronously, so authenticated is true at once while the disk write may
     * finish later.
     */
    fun authenticate(user: String, password: String) {
        editor.putBoolean("user_logged_in", true)
        editor.putString("user_phone", user)
        editor.putString("user_pass", password)
        editor.apply()
        authenticated = true
    }

    fun logout() {
        editor.putBoolean("user_logged_in", false)
        editor.remove("user_phone")
        editor.remove("user_pass")
        editor.apply()
        authenticated = false
    }
}
