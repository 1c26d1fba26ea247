/*
 * Declares the Retrofit suspend calls for the movie service, all sent to the same relative path
 * "?", so the server tells operations apart only by query or form values. Browsing calls send
 * android=true with pg naming the page (home, list, post, links, search), while user actions send
 * action and, in most cases, method. Defaulted parameters fix these selectors, so callers pass
 * only ids, filters and paging. Each result is wrapped in a Retrofit Response, so callers must
 * check the status and handle a null body themselves. addComment is the only POST; every other
 * call is a GET.
 */
package com.dorrorel.movie.data.data_source.api

import com.dorrorel.movie.data.model.AdvancedSearch
import com.dorrorel.movie.data.model.HomeData
import com.dorrorel.movie.data.model.RequestMovie
import com.dorrorel.movie.data.model.Search
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.model.comment.CommentModel
import com.dorrorel.movie.data.model.download.movie.MovieDownload
import com.dorrorel.movie.data.model.download.series.SeriesDownload
import com.dorrorel.movie.data.model.movie.Movie
import com.dorrorel.movie.data.model.poster_list.PosterList
import com.dorrorel.movie.data.model.text_list.TextList

import retrofit2.Response

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations. Kotlin fills in the default values at
 * each call site, so a caller can override a selector such as pg, and the new value is sent as is.
 */
interface MovieApi {

    /**
     * Both parameters have defaults, so getHome() needs no arguments and sends
     * android=true&pg=home. Retrofit turns the Boolean into the text "true" with toString.
     */
    @GET("?")
    suspend fun getHome(
        @Query("android") android: Boolean = true,
        @Query("pg") pg: String = "home",
    ): Response<HomeData>

    /**
     * This overloads the term-based version below. Kotlin picks this one when listName is passed,
     * since the other has no such parameter. page starts at 1.
     */
    @GET("?")
    suspend fun getPosterList(
        @Query("android") android: Boolean = true,
        @Query("pg") pg: String = "list",
        @Query("listType") listType: String = "posterlist",
        @Query(value = "listName") listName: String,
        @Query("count") num: Int ,
        @Query("list") list: String = "custom",
        @Query("pgNum") page: Int = 1,
    ): Response<PosterList>

    /**
     * taxonomySlug, termID and termSlug are all required and go out together with list=term; a null
     * pt is left out.
     */
    @GET("?")
    suspend fun getPosterList(
        @Query("android") android: Boolean = true,
        @Query("pg") pg: String = "list",
        @Query("listType") listType: String = "posterlist",
        @Query("list") list: String = "term",
        @Query(value = "pt") postType: String? ,
        @Query("taxonomySlug") taxonomySlug: String ,
        @Query("termID") termID: String,
        @Query("termSlug") termSlug: String ,
        @Query("count") num: Int,
        @Query("pgNum") page: Int = 1,
    ): Response<PosterList>

    /**
     * Unlike getPosterList, page has no default here, so callers must pass it.
     */
    @GET("?")
    suspend fun getTextList(
        @Query("android") android: Boolean = true,
        @Query("pg") pg: String = "list",
        @Query("listType") listType: String = "textList",
        @Query(value = "list") list: String = "taxonomy", //taxonomy
        @Query(value = "taxonomySlug") taxonomySlug: String ,
        @Query(value = "count") num: Int,
        @Query(value = "pgNum") page: Int ,
    ): Response<TextList>

    /**
     * Builds the same textList request as getTextList, but with list=custom and a listName in
     * place of taxonomySlug. page is required here too.
     */
    @GET("?")
    suspend fun getTextList2(
        @Query("android") android: Boolean = true,
        @Query(value = "pg") pg: String = "list",
        @Query(value = "listType") listType: String = "textList",
        @Query(value = "list") list: String = "custom",
        @Query(value = "listName") listName: String,
        @Query(value = "count") num: Int,
        @Query(value = "pgNum") page: Int ,
    ): Response<TextList>

    /**
     * pt has no default here, unlike the links calls, so the caller picks the post type. pt,
     * postID and IMDbID are all required and are sent together.
     */
    @GET("?")
    suspend fun getMovie(
        @Query("android") android: Boolean = true,
        @Query("pg") pg: String = "post",
        @Query(value = "pt") pt : String ,
        @Query(value = "postID") postId: String, //Post ID in server side
        @Query(value = "IMDbID") imdbId: String ,
    ): Response<Movie>


    /**
     * Builds the same pg=links request as getSeriesLinks, differing only in the pt default and the
     * model the body is parsed into. The body is read as MovieDownload whatever pt is passed, so a
     * series pt should go through getSeriesLinks.
     */
    @GET("?")
    suspend fun getMovieLinks(
        @Query(value = "android") android: Boolean = true,
        @Query(value = "pg") pg: String = "links",
        @Query(value = "pt") pt: String = "movie",
        @Query(value = "postID") postId: String , //Post ID in server side
        @Query(value = "IMDbID") imdbId: String ,
    ): Response<MovieDownload>


    /**
     * The body is read as SeriesDownload, so this pairs with pt=series, which is the default.
     */
    @GET("?")
    suspend fun getSeriesLinks(
        @Query("android") android: Boolean = true,
        @Query("pg") pg: String = "links",
        @Query("pt") pt: String = "series",
        @Query(value = "postID") postId: String ,//Post ID in server side
        @Query("IMDbID") imdbId: String ,
    ): Response<SeriesDownload>

    /**
     * method defaults to add, so a call that passes only the ids and type always sends method=add.
     * Any other method value must be passed explicitly. No android or pg selector is sent.
     */
    @GET("?")
    suspend fun toggleLikeMovie(
        @Query("action") action: String = "like",
        @Query("method") method: String = "add",
        @Query("postID") postId: String,//Post ID in server side
        @Query("IMDbID") imdbId: String ,
        @Query("type") type : String ,
    ): Response<Status>

    /**
     * Paging has no defaults. num goes out as count and page as pgNum, and both must be given on
     * every call.
     */
    @GET("?")
    suspend fun getMovieComments(
        @Query(value = "action") action: String = "comment",
        @Query(value = "method") method: String = "show",
        @Query(value = "IMDbID") imdbId: String ,
        @Query(value = "postID") postId: String,//Post ID in server side,
        @Query(value = "count") num: Int ,
        @Query(value = "pgNum") page: Int ,
    ): Response<CommentModel>

    @FormUrlEncoded
    @POST("?")
    suspend fun addComment(
        @Field(value = "action") action: String = "comment",
        @Field(value = "method") method: String = "send",
        @Field(value = "user") phone: String ,
        @Field(value = "pass") password: String ,
        @Field(value = "parent") parent: String? ,
        @Field(value = "postID") postId: String,//Post ID in server side
        @Field(value = "IMDbID") imdbId: String ,
        @Field(value = "content") content: String ,
        @Field(value = "spoiler") spoiler: Int ,
    ): Response<Status>

    /**
     * Overloaded with the series version below. Kotlin picks an overload by the named arguments,
     * so a call without season and episode resolves here and sends pt=movie by default.
     */
    @GET("?")
    suspend fun reportMovie(
        @Query(value = "action") action: String = "reportProblem",
        @Query(value = "pt") pt: String = "movie",
        @Query(value = "IMDbID") imdbId: String ,
        @Query(value = "code") code: String ,
        @Query(value = "details") details: String,
        @Query(value = "quality") quality: String ,
    ): Response<Status>

    /**
     * Passing both season and episode selects this overload, which also changes the pt default to
     * series. Both are required Strings, as are code, details and quality.
     */
    @GET("?")
    suspend fun reportMovie(
        @Query(value = "action") action: String = "reportProblem",
        @Query(value = "pt") pt: String = "series",
        @Query(value = "IMDbID") imdbId: String ,
        @Query(value = "code") code: String ,
        @Query(value = "details") details: String ,
        @Query(value = "season") season: String,
        @Query(value = "quality") quality: String ,
        @Query(value = "episode") episode: String,
    ): Response<Status>

    /**
     * Only IMDbID identifies the title. Unlike the like and comment calls, no postID is sent.
     */
    @GET("?")
    suspend fun requestMovie(
        @Query(value = "action") action: String = "request",
        @Query(value = "method") method: String = "add",
        @Query(value = "IMDbID") imdbId: String ,
    ): Response<Status>

    /**
     * Every parameter has a default, so getMovieRequests() sends action=request&method=history
     * with no caller input.
     */
    @GET("?")
    suspend fun getMovieRequests(
        @Query(value = "action") action: String = "request",
        @Query(value = "method") method: String = "history",
    ): Response<RequestMovie>

    /**
     * The movie and series filters are all sent whatever pt is; Retrofit leaves out a filter that is
     * null.
     */
    @GET("?")
    suspend fun advanceSearch(
        @Query("android") android: Boolean = true,
        @Query("pg") pg: String = "advancedSearchResult",
        @Query(value = "pt") postType: String? ,
        @Query(value = "IMDbRate") IMDbRate: String? ,
        @Query(value = "movieGenres") movieGenres: String?,
        @Query(value = "movieCountries") movieCountries: String? ,
        @Query(value = "movieAgeRatings") movieAgeRatings: String?,
        @Query(value = "moviePublishYearFrom") moviePublishYearFrom: String?,
        @Query(value = "moviePublishYearTo") moviePublishYearTo: String?,
        @Query(value = "seriesGenres") seriesGenres: String?,
        @Query(value = "seriesCountries") seriesCountries : String?,
        @Query(value = "seriesAgeRatings") seriesAgeRatings: String?,
        @Query(value = "sort") sort: String?,
    ): Response<AdvancedSearch>

    /**
     * query goes out under the name inputvalue. A null postType leaves pt out of the request,
     * whereas getMovie requires it.
     */
    @GET("?")
    suspend fun searchMovie(
        @Query(value = "android") android: Boolean = true,
        @Query(value = "pg") pg: String = "simpleSearch",
        @Query(value = "pt") postType: String?,
        @Query(value = "inputvalue") query: String ,
        @Query(value = "count") num: Int,
        @Query(value = "pgNum") page: Int ,
    ): Response<Search>
}
