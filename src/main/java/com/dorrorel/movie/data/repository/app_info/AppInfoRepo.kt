package com.dorrorel.movie.data.repository.app_info

import com.dorrorel.movie.data.model.AdvancedSearchInfo
import com.dorrorel.movie.data.model.AppInfo
import com.dorrorel.movie.data.model.Lottery
import com.dorrorel.movie.data.model.best_users.BestUsers
import com.dorrorel.movie.utils.Result

interface AppInfoRepo {
    suspend fun getAdvancedSearchInfo(): Result<AdvancedSearchInfo>
    suspend fun getAppInfo(): Result<AppInfo>
    suspend fun getBestUsers(): Result<BestUsers>
    suspend fun getLottery(): Result<Lottery>
}
