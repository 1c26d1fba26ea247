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
 * Every call suspends and returns a Result wrapper, so callers branch on its state before using
 * the model.
 */
interface MovieRepo {
    suspend fun getHome(): Result<HomeData>
    /**
     * Only query, token and limit are required; page may be left null.
     */
    suspend fun searchMovie(
        simple: Boolean =true,
        type: String = "simpleSearch",query: String,
        token: String,
        page: Int?=null,limit:Int): Result<Search>

    suspend fun getMovie(movieId: String,token: String,lang:String):Result<Movie>
    /**
     * Every filter defaults to an empty string, so callers pass only the fields they set. Page is
     * a String here, unlike the Int pages elsewhere.
     */
    suspend fun searchAdvanced(
        query: String = "",
        title: String = "",
        year: String = "",
        genre: String = "",
        country: String = "",
        director: String = "",
        actor: String = "",
        quality: String = "",
        language: String = "",
        sort: String = "",
        page: String = ""
    ): Result<AdvancedSearch>
    suspend fun getPosterList(type: String, page: Int?=null, limit:Int): Result<PosterList>
    suspend fun getTextList( type: String, page: Int?=null, limit:Int): Result<TextList>
    suspend fun getTextList2(type: String, page: Int?=null, limit:Int): Result<TextList>
    /**
     * Overloads the plain poster list and differs only by the genre, country and year arguments.
     */
    suspend fun getPosterList(type: String,genre: String,country: String,year: String, page: Int?=null,limit:Int): Result<PosterList>
    suspend fun reportMovie(movieId: String, token: String, reportType: String, message: String): Result<Status>
    suspend fun reportMovie(movieId: String, token: String, reportType: String, message: String,email:String,lang:String): Result<Status>
    suspend fun getMovieLinks(movieId: String,token: String):Result<MovieDownload>
    suspend fun getSeriesLinks(movieId: String,token: String):Result<SeriesDownload>
    /**
     * Unlike the other list calls, limit defaults to 1 here.
     */
    suspend fun getMovieComments(movieId: String,token: String,page: Int?=null,limit:Int=1):Result<CommentModel>
    suspend fun likeMovie(movieId: String,token: String,type:String):Result<Status>
    suspend fun unlikeMovie(movieId: String,token: String,type:String):Result<Status>
    suspend fun addComment(movieId: String,token: String,email:String,text:String,reply_id:Int):Result<Status>
    suspend fun getRequestsHistory(): Result<RequestMovie>
    suspend fun requestMovie(title: String): Result<Status>
}
