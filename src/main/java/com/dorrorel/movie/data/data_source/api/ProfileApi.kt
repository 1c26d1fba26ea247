/*
 * Retrofit GET calls to "?" that read the user's profile and referral list. Both send action=user,
 * with method naming the operation.
 */
package com.dorrorel.movie.data.data_source.api

import com.dorrorel.movie.data.model.Profile
import com.dorrorel.movie.data.model.Referrers

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Query

interface ProfileApi {

    /**
     * Both parameters have defaults, so getReferrers() needs no arguments.
     */
    @GET("?")
    suspend fun getReferrers(
        @Query(value = "action") action: String = "user",
        @Query(value = "method") method: String = "myReferreds",
    ): Response<Referrers>

    /**
     * inviteCode has no default; a null code is left out of the profile request.
     */
    @GET("?")
    suspend fun getUser(
        @Query(value = "action") action: String = "user",
        @Query(value = "method") method: String = "profile",
        @Query(value = "invitecode") inviteCode: String?,
    ): Response<Profile>
}
