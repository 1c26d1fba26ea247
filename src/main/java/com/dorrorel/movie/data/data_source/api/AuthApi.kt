/*
 * Declares the Retrofit calls for account handling: login, registration, password recovery and
 * profile editing. Each call targets the relative path "?" on the configured base URL, and the
 * server picks the operation from the action and method values, which have defaults so callers
 * pass only user data. The POST calls send form-encoded bodies, while sendRecoveryCode sends its
 * values in the query string. As suspend functions returning Response, HTTP error statuses come
 * back as a response to inspect rather than as a thrown exception.
 */
package com.dorrorel.movie.data.data_source.api

import com.dorrorel.movie.data.model.Login
import com.dorrorel.movie.data.model.Register
import com.dorrorel.movie.data.model.Status

import retrofit2.Response

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthApi {
    @FormUrlEncoded
    @POST("?")
    suspend fun editProfile(
        @Field("action") action: String = "user",
        @Field("method") method: String = "editProfile",
        @Field("pic") newPic: String,
        @Field("newpass") newPassword: String,
        @Field("newusername") newUsername: String,
        @Field("gender") gender: String,
    ): Response<Status>

    @FormUrlEncoded
    @POST("?")
    suspend fun login(
        @Field("action") action: String = "login",
        @Field("user") email: String,
        @Field("pass") password: String,
    ): Response<Login>

    @FormUrlEncoded
    @POST("?")
    suspend fun recoveryPassword(
        @Field("action") action: String = "forgotpass",
        @Field("method") method: String = "change",
        @Field("user") email: String,
        @Field("newpass") newPassword: String,
        @Field("code") recoveryCode: String
        ): Response<Status>

    @FormUrlEncoded
    @POST("?")
    suspend fun register(
        @Field("action") action: String = "register",
        @Field("method") method: String = "register",
        @Field("user") email: String,
        @Field("pass") password: String,
        @Field("inviter") inviter: String,
        @Field("code") registerCode: String
    ): Response<Register>

    @GET("?")
    suspend fun sendRecoveryCode(
        @Query("action") action: String = "forgotpass",
        @Query("method") method: String = "send",
        @Query("user") email: String,
    ): Response<Status>

    @FormUrlEncoded
    @POST("?")
    suspend fun sendRegisterCode(
        @Field("action") action: String = "register",
        @Field("method") method: String = "send",
        @Field("user") email: String,
        @Field("pass") password: String,
        @Field("inviter") inviter: String
    ): Response<Status>

}
