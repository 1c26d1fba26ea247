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
        @Query("pic") newPic: String,
        @Query("newpass") newPassword: String,
        @Query("newusername") newUsername: String,
        @Query("gender") gender: String,
    ): Response<Status>

    @GET("?")
    suspend fun login(
        @Query("action") action: String = "login",
        @Query("user") email: String,
        @Query("pass") password: String,
    ): Response<Login>

    @GET("?")
    suspend fun recoveryPassword(
        @Query("action") action: String = "forgotpass",
        @Query("method") method: String = "change",
        @Query("user") email: String,
        @Query("newpass") newPassword: String,
        @Query("code") recoveryCode: String
        ): Response<Status>

    @GET("?")
    suspend fun register(
        @Query("action") action: String = "register",
        @Query("method") method: String = "register",
        @Query("user") email: String,
        @Query("pass") password: String,
        @Query("inviter") inviter: String,
        @Query("code") registerCode: String
    ): Response<Register>

    @GET("?")
    suspend fun sendRecoveryCode(
        @Query("action") action: String = "forgotpass",
        @Query("method") method: String = "send",
        @Query("user") email: String,
    ): Response<Status>

    @GET("?")
    suspend fun sendRegisterCode(
        @Query("action") action: String = "register",
        @Query("method") method: String = "send",
        @Query("user") email: String,
        @Query("pass") password: String,
        @Query("inviter") inviter: String
    ): Response<Status>

}
