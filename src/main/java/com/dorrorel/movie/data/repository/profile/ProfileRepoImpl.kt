/*
 * Loads the user profile and the referrer list from ProfileApi and wraps each reply in Result
 * inside request. Any non-2xx status gives the error state.
 */
package com.dorrorel.movie.data.repository.profile

import com.dorrorel.movie.data.data_source.api.ProfileApi
import com.dorrorel.movie.data.model.Profile
import com.dorrorel.movie.data.model.Referrers
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.request
import com.google.gson.Gson

class ProfileRepoImpl(private val api: ProfileApi): ProfileRepo {
    /**
     * inviteCode may be null and is forwarded unchanged, by name, to the API.
     */
    override suspend fun getUser(inviteCode: String?): Result<Profile> = request {
        val response=api.getUser(inviteCode = inviteCode)
        if (response.isSuccessful) {
            Result(ResultState.Success, response.body())
        } else {
            // the error body is parsed into the same model
            val gson = Gson()
            Result(ResultState.Error, gson.fromJson(response.errorBody()?.charStream(), Profile::class.java))
        }
    }

    override suspend fun getReferrers(): Result<Referrers> = request {
        val response=api.getReferrers()
        if (response.isSuccessful) {
            Result(ResultState.Success, response.body())
        } else {
            // Each error builds a fresh Gson instance to decode the error body into Referrers.
            val gson = Gson()
            Result(ResultState.Error, gson.fromJson(response.errorBody()?.charStream(), Referrers::class.java))
        }
    }
}
