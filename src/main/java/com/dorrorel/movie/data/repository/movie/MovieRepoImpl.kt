/*
 * Wraps each MovieApi endpoint in a suspend call that returns a Result marked Success or Error.
 * Every method runs its request inside the request helper. On an HTTP success it returns the
 * parsed body. Otherwise it parses the error body with Gson into the same model type and returns
 * that as the error payload, so callers read a failure in the same shape as a success. Only
 * addComment reads shared state, the stored phone and password from SharedPreferences, and paged
 * calls send 50 whenever count is null.
 */
package com.dorrorel.movie.data.repository.movie

import android.content.SharedPreferences
import com.dorrorel.movie.data.data_source.api.MovieApi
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
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.encode
import com.dorrorel.movie.utils.request
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Takes the API client through its constructor, but gets SharedPreferences from Koin, which is why
 * it implements KoinComponent. The Koin lookup is lazy, so the preferences are resolved on first
 * use, and only addComment uses them.
 */
class MovieRepoImpl(
    private val movieApi: MovieApi
) : MovieRepo,KoinComponent {

    /**
     * Resolved from the Koin graph on first read, not at construction. Building this repository
     * therefore does not need the preferences to be ready.
     */
    private val sharedPreferences: SharedPreferences by inject()

    /**
     * Posts a comment as the stored user. The credentials are read at call time, so a change to
     * the saved login applies on the next call without rebuilding the repository.
     */
    override suspend fun addComment(
        parent: String?,
        postID: String,
        imdbId: String,
        content: String,
        spoiler: Int
    ): Result<Status> {
        return request {

            // When the key is missing, getString returns the given default, so a user with nothing
            // saved sends the empty default rather than failing here.
            val mPhone = sharedPreferences.getString("user_phone","")!!
            // The password is sent through encode, not as stored. The comment text below is also
            // encoded, while parent, postID, imdbId and spoiler go out unchanged.
            val mPass = sharedPreferences.getString("user_pass","")!!

            val response =  movieApi.addComment(
                phone = mPhone,
                password = encode(mPass),
                parent = parent,
                postId = postID,
                imdbId = imdbId,
                content = encode(content),
                spoiler = spoiler
            )


            // isSuccessful is Retrofit's check for a 2xx status. On success, body() is the
            // converted payload, which can still be null, and it is placed in the Result as is.
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                // On a non-2xx status, the raw error body is read as a character stream and parsed
                // as Status. Any status field the server sends on failure then reaches the caller
                // inside the Error result.
                val errorResponse: Status? = Gson().fromJson(response.errorBody()!!.charStream(), Status::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }

    }

    /**
     * Takes no arguments and follows the same split as every other method. On failure, the error
     * body is parsed into HomeData, so the caller gets a HomeData in both the Success and Error
     * cases.
     */
    override suspend fun getHome(): Result<HomeData> {
        return request {

            val response =  movieApi.getHome()
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: HomeData? = Gson().fromJson(response.errorBody()!!.charStream(), HomeData::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }

    }

    /**
     * pt, postId and imdbId are forwarded unchanged by name. The error body on failure is parsed
     * as Movie.
     */
    override suspend fun getMovie(pt : String , postId: String, imdbId: String): Result<Movie> {
        return request {
            val response =  movieApi.getMovie(pt = pt, postId = postId, imdbId = imdbId)
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: Movie? = Gson().fromJson(response.errorBody()!!.charStream(), Movie::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Gets one page of comments for a post. A null count becomes 50. For example, count = null and
     * pageNumber = 2 send num = 50 and page = 2, while count = 10 sends num = 10.
     */
    override suspend fun getMovieComments(imdbId: String,postId : String, count: Int? , pageNumber: Int): Result<CommentModel> {
        return request {
            val response =  movieApi.getMovieComments(
                imdbId = imdbId,
                postId = postId,
                num = count ?: 50,
                page = pageNumber
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: CommentModel? = Gson().fromJson(response.errorBody()!!.charStream(), CommentModel::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Fetches the download links for a movie by postId and imdbId. A failure body is parsed as
     * MovieDownload.
     */
    override suspend fun getMovieLinks(postId : String,imdbId: String): Result<MovieDownload> {
        return request {
            val response =  movieApi.getMovieLinks(postId = postId, imdbId = imdbId)
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: MovieDownload? = Gson().fromJson(response.errorBody()!!.charStream(), MovieDownload::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * This overload picks a poster list by name. The other overload below picks one by taxonomy
     * and term, and both return PosterList.
     */
    override suspend fun getPosterList(
        listName: String,
        count: Int?,
        pageNumber: Int
    ): Result<PosterList> {
        return request {
            val response =  movieApi.getPosterList(
                listName = listName,
                num = count ?: 50,
                page = pageNumber
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: PosterList? = Gson().fromJson(response.errorBody()!!.charStream(), PosterList::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Filters posters by taxonomy and term. postType is nullable and forwarded as given, while
     * termID and termSlug are both sent. The page size falls back to 50 here, as in the other
     * paged calls.
     */
    override suspend fun getPosterList(
        postType: String?,
        taxonomySlug: String,
        termSlug: String,
        termID: String,
        count: Int?,
        pageNumber: Int
    ): Result<PosterList> {
        return request {

            val response =  movieApi.getPosterList(
                postType = postType,
                taxonomySlug = taxonomySlug,
                termID = termID,
                termSlug = termSlug,
                num = count ?: 50,
                page = pageNumber
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: PosterList? = Gson().fromJson(response.errorBody()!!.charStream(), PosterList::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }

    }

    /**
     * Loads the request history with no arguments. Unlike addComment, it reads no stored
     * credentials here.
     */
    override suspend fun getRequestsHistory(): Result<RequestMovie> {
        return request {
            val response =  movieApi.getMovieRequests()
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: RequestMovie? = Gson().fromJson(response.errorBody()!!.charStream(), RequestMovie::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Has the same shape as getMovieLinks but calls the series endpoint. Both success and error
     * bodies are parsed as SeriesDownload.
     */
    override suspend fun getSeriesLinks(postId : String,imdbId: String): Result<SeriesDownload> {
        return request {
            val response =  movieApi.getSeriesLinks(postId = postId, imdbId = imdbId)
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: SeriesDownload? = Gson().fromJson(response.errorBody()!!.charStream(), SeriesDownload::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Pages a text list chosen by taxonomySlug. getTextList2 below chooses one by listName
     * instead, and both produce TextList with the same default of 50.
     */
    override suspend fun getTextList(
        taxonomySlug: String,
        count: Int?,
        pageNumber: Int
    ): Result<TextList> {
        return request {
            val response =  movieApi.getTextList(
                taxonomySlug = taxonomySlug,
                num = count ?: 50,
                page = pageNumber
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: TextList? = Gson().fromJson(response.errorBody()!!.charStream(), TextList::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Uses a different endpoint from getTextList but the same count default and the same success
     * and error handling.
     */
    override suspend fun getTextList2(listName: String, count: Int?, pageNumber: Int): Result<TextList> {
        return request {
            val response =  movieApi.getTextList2(
                listName = listName,
                num = count ?: 50,
                page = pageNumber
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: TextList? = Gson().fromJson(response.errorBody()!!.charStream(), TextList::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }


    /**
     * Liking and unliking share one endpoint, and the method string picks the action: "add" here,
     * "delete" in unlikeMovie. Nothing is toggled on the client, so calling likeMovie twice sends
     * "add" twice.
     */
    override suspend fun likeMovie(
        postId : String,
        imdbId: String,
        type: String
    ): Result<Status> {
        return request {
            val response =  movieApi.toggleLikeMovie(
                method = "add",
                postId = postId,
                imdbId = imdbId,
                type = type
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: Status? = Gson().fromJson(response.errorBody()!!.charStream(), Status::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Mirror of likeMovie that sends "delete" with the same postId, imdbId and type.
     */
    override suspend fun unlikeMovie(
        postId : String,
        imdbId: String,
        type: String
    ): Result<Status> {
        return request {
            val response =  movieApi.toggleLikeMovie(
                method = "delete",
                postId = postId,
                imdbId = imdbId,
                type = type
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: Status? = Gson().fromJson(response.errorBody()!!.charStream(), Status::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * This overload carries season and episode. details, season, quality and episode go through
     * encode, while imdbId and code are sent unchanged.
     */
    override suspend fun reportMovie(
        imdbId : String,
        code: String,
        details: String,
        season : String,
        quality: String,
        episode: String

    ): Result<Status> {
        return request {
            val response =  movieApi.reportMovie(
                imdbId = imdbId,
                code = code,
                details = encode(details),
                season = encode(season),
                quality = encode(quality),
                episode = encode(episode)
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: Status? = Gson().fromJson(response.errorBody()!!.charStream(), Status::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Shorter overload that sends no season or episode arguments. details and quality are encoded
     * the same way as in the longer one.
     */
    override suspend fun reportMovie(
        imdbId : String,
        code: String,
        details: String,
        quality: String
    ): Result<Status> {
        return request {
            val response =  movieApi.reportMovie(
                imdbId = imdbId,
                code = code,
                details = encode(details),
                quality = encode(quality)
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: Status? = Gson().fromJson(response.errorBody()!!.charStream(), Status::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Sends only imdbId, and the failure body is parsed as Status.
     */
    override suspend fun requestMovie(imdbId: String): Result<Status> {
        return request {
            val response =  movieApi.requestMovie(imdbId = imdbId)
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: Status? = Gson().fromJson(response.errorBody()!!.charStream(), Status::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Every filter is nullable and forwarded unchanged, with none of them passed through encode,
     * unlike the query in searchMovie. The failure body is parsed as AdvancedSearch.
     */
    override suspend fun searchAdvanced(
        postType: String?,
        IMDbRate: String?,
        movieGenres: String?,
        movieCountries: String?,
        movieAgeRatings: String?,
        moviePublishYearFrom: String?,
        moviePublishYearTo: String?,
        seriesGenres: String?,
        seriesCountries: String?,
        seriesAgeRatings: String?,
        sort: String?
    ): Result<AdvancedSearch> {
        return request {

            val response =  movieApi.advanceSearch(
                postType = postType,
                IMDbRate = IMDbRate,
                movieGenres = movieGenres,
                movieCountries = movieCountries,
                movieAgeRatings = movieAgeRatings,
                moviePublishYearFrom = moviePublishYearFrom,
                moviePublishYearTo = moviePublishYearTo,
                seriesGenres = seriesGenres,
                seriesCountries = seriesCountries,
                seriesAgeRatings = seriesAgeRatings,
                sort = sort
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                val errorResponse: AdvancedSearch? = Gson().fromJson(response.errorBody()!!.charStream(), AdvancedSearch::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }

    /**
     * Runs a text search. The query is encoded before sending, postType is forwarded as given, and
     * a null count becomes 50.
     */
    override suspend fun searchMovie(
        megapage: Boolean,
        userCode : String,
        postType: String?,
        query: String,
        count: Int?,
        pageNumber: Int
    ): Result<Search> {
        return request {
            // megapage and userCode are not among the arguments passed to the API here.
            val response =  movieApi.searchMovie(
                postType = postType,
                query = encode(query),
                num = count ?: 50,
                page = pageNumber,
            )
            if(response.isSuccessful){

                Result(ResultState.Success,response.body())
            }else{

                // As elsewhere, a non-2xx response is parsed as Search and returned with
                // ResultState.Error.
                val errorResponse: Search? = Gson().fromJson(response.errorBody()!!.charStream(), Search::class.java)

                Result(ResultState.Error,errorResponse)
            }
        }
    }
}
