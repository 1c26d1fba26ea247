package com.dorrorel.movie.data.repository.user

import com.dorrorel.movie.data.model.Login
import com.dorrorel.movie.data.model.Register
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.utils.Result

interface UserRepo {
    suspend fun editProfile(newPic: String, newPassword: String, newUsername: String, gender: String): Result<Status>
    suspend fun login(user: String, password: String): Result<Login>
    suspend fun recoveryPassword(user: String, password: String, code: String): Result<Status>
    suspend fun register(user: String, password: String, inviter: String, code: String): Result<Register>
    suspend fun sendRecoveryCode(user: String): Result<Status>
    suspend fun sendRegisterCode(user: String, password: String, inviter: String): Result<Status>
}
