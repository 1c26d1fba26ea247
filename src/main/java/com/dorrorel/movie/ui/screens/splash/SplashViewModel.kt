/*
 * Coordinates the splash screen's three startup loads: app info, login and home data. Each is held
 * in its own state flow that starts as an empty result and is replaced when a launched coroutine
 * finishes. Callers start the loads with getAppInfo, login and getHomeData, then suspend on
 * allDataReceived until the results together allow leaving the splash. The saved login flag
 * decides whether login and home data must succeed.
 */
package com.dorrorel.movie.ui.screens.splash

import android.app.Activity
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.AppInfo
import com.dorrorel.movie.data.model.HomeData
import com.dorrorel.movie.data.model.Login
import com.dorrorel.movie.data.repository.app_info.AppInfoRepo
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.data.repository.user.UserRepo
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SplashViewModel : ViewModel(), KoinComponent {

    private val appInfoRepo: AppInfoRepo by inject()

    private val userRepo: UserRepo by inject()

    private val movieRepo : MovieRepo by inject()

    private val shared : SharedPreferences by inject()

    private val _appInfo: MutableStateFlow<Result<AppInfo>?> =
        MutableStateFlow(Result.empty())
    val appInfo = _appInfo.asStateFlow()

    private val _login: MutableStateFlow<Result<Login>?> =
        MutableStateFlow(Result.empty())
    val login = _login.asStateFlow()

    private val _home: MutableStateFlow<Result<HomeData>?> =
        MutableStateFlow(Result.empty())
    val home = _home.asStateFlow()

    /**
     * Suspends until the combined flows first yield true, and waits indefinitely otherwise.
     * Example: app info Success with the flag false gives true whatever login and home hold; with
     * the flag true it also needs a Success login with ok true and a Success home.
     */
    suspend fun allDataReceived() : Boolean {
        // Read once per call, so a later change to the preference does not affect a wait already
        // running.
        val userLoggedIn : Boolean = shared.getBoolean("user_logged_in",false)
        return combine(_appInfo,_login,_home) { appInfoResult,loginResult,homeResult ->
            val all = if (appInfoResult?.state == ResultState.Success) {
                val loginState = (loginResult?.state == ResultState.Success && loginResult.result?.ok == true )
                if (!loginState) {
                    if (userLoggedIn)
                        false // if login failed and user has logged in previously, return false
                    else
                        true
                } else {
                    // Login succeeded but home is not yet Success: this proceeds only for a user
                    // with no previous login.
                    homeResult?.state == ResultState.Success || !userLoggedIn
                }
            } else {
                false
            }
           all
        }.filter {
            it
        }.first()
    }

    fun getAppInfo() {
        viewModelScope.launch {
            _appInfo.value = appInfoRepo.getAppInfo()
        }
    }

    fun getHomeData() {
        viewModelScope.launch {
            _home.value = movieRepo.getHome()
        }
    }

    /**
     * Uses the saved phone and password, which are empty strings when absent. The result is stored
     * in every case, so allDataReceived re-evaluates.
     */
    fun login(fragment: Fragment? = null, activity: Activity? = null,onFailed: () -> Unit = {}) {
        viewModelScope.launch {
            val userPhone = shared.getString("user_phone","")!!
            val userPass = shared.getString("user_pass","")!!
            val loginResult = userRepo.login(userPhone, userPass)
            // Only a successful response with ok false triggers the snack and onFailed; other
            // states fall through to being stored.
            if (loginResult?.state == ResultState.Success && loginResult.result?.ok == false) {
                fragment?.let {
                    // runCatching swallows any exception thrown while showing the snack.
                    runCatching {
                        fragment.showSnack(loginResult.result!!.message,SnackState.Error)
                    }
                }
                activity?.let {
                    runCatching {
                        activity.showSnack(loginResult.result!!.message,SnackState.Error)
                    }
                }
                onFailed()
            }
            _login.value = loginResult
        }
    }

    fun loginManually(login: Login) {
        // With result.ok true, this satisfies the login condition in allDataReceived.
        _login.value = Result(ResultState.Success,login)
    }

    /**
     * After a reset, allDataReceived waits for fresh results again.
     */
    fun resetData() {
        _appInfo.value = Result.empty()
        _login.value = Result.empty()
        _home.value = Result.empty()
    }

    /**
     * Changes only username and pic; if no login result is held, nothing is created.
     */
    fun updateLogin(username: String, pic: String) {
        _login.value = _login.value?.copy(
            result = _login.value?.result?.copy(
                username = username,
                pic = pic
            )
        )
    }

}
