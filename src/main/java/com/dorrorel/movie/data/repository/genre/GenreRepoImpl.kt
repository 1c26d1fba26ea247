/*
 * Fetches the movie and serial genre lists from GenreApi, each inside a request block. A
 * successful response yields a Success Result holding the body. Any other response has its error
 * body parsed by Gson into a GenreModel and returned with Error, so both outcomes share one model
 * type.
 */
package com.dorrorel.movie.data.repository.genre

import android.content.SharedPreferences
import com.dorrorel.movie.data.data_source.api.GenreApi
import com.dorrorel.movie.data.model.GenreModel
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.request
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GenreRepoImpl(private val api: GenreApi) : GenreRepo, KoinComponent {

    /**
     * Koin resolves this lazily on first access, because inject() is a lazy delegate.
     */
    private val sharedPreferences: SharedPreferences by inject()

    override suspend fun getMovieGenre(): Result<GenreModel> {
        return request(
            {
                val response = api.getMovieGenres()
                if (response.isSuccessful) {
                    // response.body() can be null even when isSuccessful is true, so a Success
                    // Result may carry null.
                    Result(ResultState.Success, response.body())
                } else {
                    val error = Gson().fromJson(response.errorBody()?.charStream(), GenreModel::class.java)
                    Result(ResultState.Error, error)
                }
            }
        )
    }

    override suspend fun getSerialGenre(): Result<GenreModel> {
        return request(
            {
                val response = api.getSerialGenre()
                if (response.isSuccessful) {
                    Result(ResultState.Success, response.body())
                } else {
                    val error = Gson().fromJson(response.errorBody()?.charStream(), GenreModel::class.java)
                    Result(ResultState.Error, error)
                }
            }
        )
    }
}
