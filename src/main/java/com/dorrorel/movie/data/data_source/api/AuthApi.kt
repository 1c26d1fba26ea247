package com.dorrorel.movie.data.data_source.api

import com.dorrorel.movie.data.model.Login
import com.dorrorel.movie.data.model.Register
import com.dorrorel.movie.data.model.Status

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Query

interface AuthApi {
    @GET("?")
    suspend fun editProfile(
        @Query("action") action: String = "user",
        @Query("method") method: String = "editProfile",
        @Query("pic") pic: String,
        @Query("newpass") newpass: String,
        @Query("newusername") newusername: String,
        @Query("gender") gender: String,
    ): Response<Status>

    @GET("?")
    suspend fun login(
        @Query("action") action: String = "login",
        @Query("user") userName: String,
        @Query("pass") password: String,
    ): Response<Login>

    @GET("?")
    suspend fun recoveryPassword(
        @Query("action") action: String = "forgotpass",
        @Query("method") method: String = "change",
        @Query("user") user: String,
        @Query("newpass") newpass: String,
        @Query("code") code: String
        ): Response<Status>

    @GET("?")
    suspend fun register(
        @Query("action") action: String = "register",
        @Query("method") method: String = "register",
        @Query("user") user: String,
        @Query("pass") password: String,
        @Query("inviter") inviter: String,
        @Query("code") code: String
    ): Response<Register>

    @GET("?")
    suspend fun sendRecoveryCode(
        @Query("action") action: String = "forgotpass",
        @Query("method") method: String = "send",
        @Query("user") user: String,
    ): Response<Status>

    @GET("?")
    suspend fun sendRegisterCode(
        @Query("action") action: String = "register",
        @Query("method") method: String = "send",
        @Query("user") user: String,
        @Query("pass") password: String,
        @Query("inviter") inviter: String
    ): Response<Status>

}
