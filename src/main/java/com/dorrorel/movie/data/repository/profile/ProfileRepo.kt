package com.dorrorel.movie.data.repository.profile

import com.dorrorel.movie.data.model.Profile
import com.dorrorel.movie.data.model.Referrers
import com.dorrorel.movie.utils.Result

interface ProfileRepo {
    suspend fun getUser(inviteCode: String?): Result<Profile>
    suspend fun getReferrers(): Result<Referrers>
}
