package com.dorrorel.movie.data.repository.genre

import com.dorrorel.movie.data.model.GenreModel
import com.dorrorel.movie.utils.Result

interface GenreRepo {
    suspend fun getMovieGenre(): Result<GenreModel>
    suspend fun getSerialGenre(): Result<GenreModel>
}
