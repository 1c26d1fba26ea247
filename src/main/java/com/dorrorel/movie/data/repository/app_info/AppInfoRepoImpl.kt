/*
 * Fetches advanced-search info, app info, best users and lottery data through the injected AppApi
 * and wraps each in a Result. Every method runs its call inside request and follows the same
 * split: a successful response yields its body tagged ResultState.Success. Otherwise a new Gson
 * parses the error body into the same model type and tags it ResultState.Error. The methods share
 * no state beyond appApi, so they can be called in any order.
 */
package com.dorrorel.movie.data.repository.app_info

import com.dorrorel.movie.data.data_source.api.AppApi
import com.dorrorel.movie.data.model.AdvancedSearchInfo
import com.dorrorel.movie.data.model.AppInfo
import com.dorrorel.movie.data.model.Lottery
import com.dorrorel.movie.data.model.best_users.BestUsers
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.request
import com.google.gson.Gson
import org.koin.core.component.KoinComponent

class AppInfoRepoImpl(private val appApi: AppApi) : AppInfoRepo, KoinComponent {
    override suspend fun getAdvancedSearchInfo(): Result<AdvancedSearchInfo> {
        return request {
            val res = appApi.getAdvancedSearch()
            // The error branch reads the server's error JSON with the AdvancedSearchInfo shape, so
            // only fields that match that model are filled in.
            return@request if (res.isSuccessful())
                Result(ResultState.Success, res.body())
            else
                Result(ResultState.Error, Gson().fromJson(res.errorBody()?.charStream(), AdvancedSearchInfo::class.java))
        }
    }
    override suspend fun getAppInfo(): Result<AppInfo> {
        return request {
            val res = appApi.getAppInfo()
            return@request if (res.isSuccessful())
                Result(ResultState.Success, res.body())
            else
                Result(ResultState.Error, Gson().fromJson(res.errorBody()?.charStream(), AppInfo::class.java))
        }
    }
    override suspend fun getBestUsers(): Result<BestUsers> {
        return request {
            val res = appApi.getBestUsers()
            return@request if (res.isSuccessful())
                Result(ResultState.Success, res.body())
            else
                Result(ResultState.Error, Gson().fromJson(res.errorBody()?.charStream(), BestUsers::class.java))

        }
    }
    /**
     * The same success and error split applies here, with Lottery as both the body type and the
     * error type.
     */
    override suspend fun getLottery(): Result<Lottery> {
        return request {
            val res = appApi.getLottery()
            return@request if (res.isSuccessful())
                Result(ResultState.Success, res.body())
            else
                Result(ResultState.Error, Gson().fromJson(res.errorBody()?.charStream(), Lottery::class.java))

        }
    }
}
