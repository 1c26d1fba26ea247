/*
 * Wraps each account call on authApi in request { } and turns the HTTP reply into a Result tagged
 * Success or Error. Every method follows the same path: it calls the API, passing any password
 * through encode(). On success it returns the parsed body; otherwise Gson parses the raw error
 * body into the same model type. No state is shared between calls.
 */
package com.dorrorel.movie.data.repository.user

import com.dorrorel.movie.data.data_source.api.AuthApi
import com.dorrorel.movie.data.model.Login
import com.dorrorel.movie.data.model.Register
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.encode
import com.dorrorel.movie.utils.request
import com.google.gson.Gson

/**
 * The only field is authApi. Nothing is cached between calls, and each parse builds a fresh Gson
 * instance.
 */
class UserRepoImpl(private val authApi: AuthApi) : UserRepo {
    override suspend fun editProfile(
        newPic: String,
        newPassword: String,
        newUsername: String,
        gender: String
    ): Result<Status> {
        return request {
            // Only the password goes through encode(); the picture, username and gender are sent
            // as given.
            val response = authApi.editProfile(
                newPic = newPic,
                newPassword = newPassword.encode(),
                newUsername = newUsername,
                gender = gender
            )
            if (response.isSuccessful) {
                // Success carries response.body() as is, which may be null if the reply had no
                // body.
                Result(ResultState.Success, response.body())
            } else {
                // The error body carries the same JSON model as a successful reply
                val error = Gson().fromJson(response.errorBody()?.string(), Status::class.java)
                // When errorBody() is null, the safe call skips string(), so fromJson receives
                // null and returns null. The Error result then carries no data.
                Result(ResultState.Error, error)
            }
        }
    }

    override suspend fun login(user: String, password: String): Result<Login> {
        return request {
            // The user argument is sent as the email field.
            val response = authApi.login(email = user, password = password.encode())
            if (response.isSuccessful) {
                Result(ResultState.Success, response.body())
            } else {
                // Failure details come back in a Login object, so callers read them from the same
                // fields as a successful login.
                val error = Gson().fromJson(response.errorBody()?.string(), Login::class.java)
                Result(ResultState.Error, error)
            }
        }
    }

    override suspend fun recoveryPassword(
        user: String,
        password: String,
        code: String
    ): Result<Status> {
        return request {
            // Named arguments remap the parameters: password goes to newPassword, code to
            // recoveryCode and user to email.
            val response = authApi.recoveryPassword(
                newPassword = password.encode(),
                recoveryCode = code,
                email = user
            )
            if (response.isSuccessful) {
                Result(ResultState.Success, response.body())
            } else {
                val error = Gson().fromJson(response.errorBody()?.string(), Status::class.java)
                Result(ResultState.Error, error)
            }
        }
    }

    override suspend fun register(
        user: String,
        password: String,
        inviter: String,
        code: String
    ): Result<Register> {
        return request {
            // This is the only call that sends both an inviter and a code, and the code is passed
            // without encoding.
            val response = authApi.register(email = user, password = password.encode(), inviter = inviter, registerCode = code)
            if (response.isSuccessful) {
                Result(ResultState.Success, response.body())
            } else {
                val error = Gson().fromJson(response.errorBody()?.string(), Register::class.java)
                Result(ResultState.Error, error)
            }
        }
    }

    override suspend fun sendRecoveryCode(user: String): Result<Status> {
        return request {
            // This is the only method without a password, so encode() is never called here.
            val response = authApi.sendRecoveryCode(email = user)
            if (response.isSuccessful) {
                Result(ResultState.Success, response.body())
            } else {
                val error = Gson().fromJson(response.errorBody()?.string(), Status::class.java)
                Result(ResultState.Error, error)
            }
        }
    }

    override suspend fun sendRegisterCode(
        user: String,
        password: String,
        inviter: String
    ): Result<Status> {
        return request {
            // This takes the same user, password and inviter as register, without the code.
            val response = authApi.sendRegisterCode(email = user, password = password.encode(), inviter = inviter)
            if (response.isSuccessful) {
                Result(ResultState.Success, response.body())
            } else {
                val error = Gson().fromJson(response.errorBody()?.string(), Status::class.java)
                Result(ResultState.Error, error)
            }
        }
    }
}
