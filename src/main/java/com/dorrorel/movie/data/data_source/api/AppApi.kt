package com.dorrorel.movie.data.data_source.api

import com.dorrorel.movie.data.model.AdvancedSearchInfo
import com.dorrorel.movie.data.model.AppInfo
import com.dorrorel.movie.data.model.Lottery
import com.dorrorel.movie.data.model.best_users.BestUsers

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * App-wide data: the app info file next to the API, and the lists that belong to no title or user.
 */
interface AppApi {

    /**
     * The same file FilterResolveActivity reads with its own client.
     */
    @GET("info.php")
    suspend fun getAppInfo(): Response<AppInfo>

    /**
     * The choices of the advanced search form; the search itself is MovieApi.advanceSearch.
     */
    @GET("?")
    suspend fun getAdvancedSearch(
        @Query("android") android: Boolean = true,
        @Query("pg") pg: String = "advancedSearch",
    ): Response<AdvancedSearchInfo>

    @GET("?")
    suspend fun getBestUsers(
        @Query("action") action: String = "user",
        @Query("method") method: String = "bestUsers",
    ): Response<BestUsers>

    @GET("?")
    suspend fun getLottery(
        @Query("action") action: String = "lottery",
    ): Response<Lottery>
}
