/*
 * Declares two Retrofit GET calls that fetch genre lists as GenreModel, one for movies and one for
 * series.
 */
package com.dorrorel.movie.data.data_source.api

import com.dorrorel.movie.data.model.GenreModel

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Query

interface GenreApi {

    /**
     * Unlike the other APIs, these requests are routed by pg, listType, list and taxonomySlug
     * rather than by action and method. The two calls differ only in taxonomySlug, genre versus
     * tvshow-genre, and both default to count=1 and pgNum=1.
     */
    @GET("?")
    suspend fun getMovieGenres(
        @Query("android") android: Boolean = true,
        @Query("pg") pg: String = "list",
        @Query("listType") listType: String = "textList",
        @Query("list") list: String = "taxonomy",
        @Query("taxonomySlug") taxonomySlug: String = "genre",
        @Query("count") count: Int = 1,
        @Query("pgNum") pageNumber: Int = 1
    ): Response<GenreModel>

    @GET("?")
    suspend fun getSerialGenre(
        @Query("android") android: Boolean = true,
        @Query("pg") pg: String = "list",
        @Query("listType") listType: String = "textList",
        @Query("list") list: String = "taxonomy",
        @Query("taxonomySlug") taxonomySlug: String = "tvshow-genre",
        @Query("count") count: Int = 1,
        @Query("pgNum") pageNumber: Int = 1
    ): Response<GenreModel>
}
