/*
 * Declares the suspending operations the movie features call for the home feed, simple and
 * filtered search, poster and text lists, title details, download links, comments, likes, reports
 * and title requests. Each operation returns its model wrapped in Result, so callers run it from a
 * coroutine and read the outcome from that wrapper. Every list call takes an optional count and a
 * pageNumber.
 */
package com.dorrorel.movie.data.repository.movie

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
import com.dorrorel.movie.utils.Result

/**
 * Defaults declared here carry over to implementations, since Kotlin does not let an override
 * restate default values.
 */
interface MovieRepo {
    suspend fun getHome(): Result<HomeData>
    /**
     * Only postType, query and pageNumber are required; count may be left null.
     */
    suspend fun searchMovie(
        megapage: Boolean =true,
        userCode: String = "simpleSearch",postType: String?,
        query: String,
        count: Int?=null,pageNumber:Int): Result<Search>

    /**
     * A title is looked up by both its post id and its IMDb id, and all three arguments are
     * non-null strings.
     */
    suspend fun getMovie(pt: String,postId: String,imdbId:String):Result<Movie>
    /**
     * Every filter defaults to an empty string, so callers pass only the fields they set; a null
     * filter is left out of the request.
     */
    suspend fun searchAdvanced(
        postType: String? = "",
        IMDbRate: String? = "",
        movieGenres: String? = "",
        movieCountries: String? = "",
        movieAgeRatings: String? = "",
        moviePublishYearFrom: String? = "",
        moviePublishYearTo: String? = "",
        seriesGenres: String? = "",
        seriesCountries: String? = "",
        seriesAgeRatings: String? = "",
        sort: String? = ""
    ): Result<AdvancedSearch>
    suspend fun getPosterList(listName: String, count: Int?=null, pageNumber:Int): Result<PosterList>
    /**
     * getTextList and getTextList2 have the same parameter types, so they could not be overloads
     * and are told apart by name: one takes a taxonomy slug, the other a list name.
     */
    suspend fun getTextList( taxonomySlug: String, count: Int?=null, pageNumber:Int): Result<TextList>
    suspend fun getTextList2(listName: String, count: Int?=null, pageNumber:Int): Result<TextList>
    /**
     * Overloads the plain poster list and differs only by the post type and term arguments.
     */
    suspend fun getPosterList(postType: String?,taxonomySlug: String,termSlug: String,termID: String, count: Int?=null,pageNumber:Int): Result<PosterList>
    suspend fun reportMovie(imdbId: String, code: String, details: String, quality: String): Result<Status>
    /**
     * Six string arguments select this overload over the four-string one, adding season and
     * episode to the report.
     */
    suspend fun reportMovie(imdbId: String, code: String, details: String, season: String,quality:String,episode:String): Result<Status>
    suspend fun getMovieLinks(postId: String,imdbId: String):Result<MovieDownload>
    /**
     * Movie and series links come back as separate models, so callers choose the call by content
     * type.
     */
    suspend fun getSeriesLinks(postId: String,imdbId: String):Result<SeriesDownload>
    /**
     * Unlike the other list calls, pageNumber defaults to 1 here.
     */
    suspend fun getMovieComments(imdbId: String,postId: String,count: Int?=null,pageNumber:Int=1):Result<CommentModel>
    suspend fun likeMovie(postId: String,imdbId: String,type:String):Result<Status>
    suspend fun unlikeMovie(postId: String,imdbId: String,type:String):Result<Status>
    /**
     * parent is the only nullable argument, so a comment may be added with no parent; spoiler is
     * passed as an Int.
     */
    suspend fun addComment(parent: String?,postID: String,imdbId:String,content:String,spoiler:Int):Result<Status>
    suspend fun getRequestsHistory(): Result<RequestMovie>
    suspend fun requestMovie(imdbId: String): Result<Status>
}
