/*
 * Holds the state of one movie or series screen: details, download links, like and unlike results,
 * the bookmark button and bookmark toggles. Each loader launches in viewModelScope, moves to
 * Dispatchers.IO and writes the repository's Result into a private MutableStateFlow that is
 * exposed read-only. Like, unlike and toggle results stay in their flows until the matching reset
 * method puts Result.empty() back. The two watched setters edit the download data already held in
 * the flows and make no new request, so getLinks must have filled them first.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.data.model.bookmark.SaveButton
import com.dorrorel.movie.data.model.bookmark.SaveStatus
import com.dorrorel.movie.data.model.download.movie.Language
import com.dorrorel.movie.data.model.download.movie.MovieDownload
import com.dorrorel.movie.data.model.download.series.File
import com.dorrorel.movie.data.model.download.series.SeriesDownload
import com.dorrorel.movie.data.model.movie.Movie
import com.dorrorel.movie.data.repository.bookmark.BookmarkAction
import com.dorrorel.movie.data.repository.bookmark.BookmarkRepo
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MovieViewModel : ViewModel(), KoinComponent {

    /**
     * Both repositories are resolved lazily from Koin on first use, which KoinComponent makes
     * possible.
     */
    private val movieRepo: MovieRepo by inject()

    private val bookmarkRepo: BookmarkRepo by inject()

    private val _movie: MutableStateFlow<Result<Movie>> = MutableStateFlow(Result.empty())
    val movie = _movie.asStateFlow()

    private val _movieDownload: MutableStateFlow<Result<MovieDownload>?> =
        MutableStateFlow(Result.empty())
    val movieDownload = _movieDownload.asStateFlow()

    private val _seriesDownload: MutableStateFlow<Result<SeriesDownload>?> =
        MutableStateFlow(Result.empty())
    val seriesDownload = _seriesDownload.asStateFlow()

    private val _likeMovie: MutableStateFlow<Result<Status>> = MutableStateFlow(Result.empty())
    val likeMovie = _likeMovie.asStateFlow()

    private val _unlikeMovie: MutableStateFlow<Result<Status>> = MutableStateFlow(Result.empty())
    val unlikeMovie = _unlikeMovie.asStateFlow()

    private val _bookmarks: MutableStateFlow<Result<SaveButton>?> = MutableStateFlow(Result.empty())
    val bookmarks = _bookmarks.asStateFlow()

    private val _toggleBookmark: MutableStateFlow<Result<SaveStatus>> =
        MutableStateFlow(Result.empty())
    val toggleBookmark = _toggleBookmark.asStateFlow()

    fun getMovie(postType: String, imdbId: String, postId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The repository takes postId before imdbId, unlike this method's parameter order.
                _movie.value = movieRepo.getMovie(postType, postId, imdbId)
            }
        }
    }

    fun getBookmarks(imdbId: String, postId: String, postType: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Clearing first means collectors see empty while the new button request runs, not
                // the earlier result.
                _bookmarks.value = Result.empty()
                _bookmarks.value = bookmarkRepo.bookmarkButton(postId, imdbId, postType)
            }
        }
    }

    fun getLinks(postType: String, imdbId: String, postId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Any other postType leaves both download flows unchanged.
                if (postType == "movie") {
                    _movieDownload.value = movieRepo.getMovieLinks(postId, imdbId)
                } else if (postType == "series") {
                    _seriesDownload.value = movieRepo.getSeriesLinks(postId, imdbId)
                }
            }
        }
    }

    fun likeMovie(postType: String, imdbId: String, postId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                _likeMovie.value = movieRepo.likeMovie(postId, imdbId, postType)
            }
        }
    }


    /**
     * Returns the toggle result to the same empty value it starts with.
     */
    fun resetToggle() {
        _toggleBookmark.value = Result.empty()

    }

    fun resetUnlike() {
        _unlikeMovie.value = Result.empty()
    }

    fun resetLike() {
        _likeMovie.value = Result.empty()
    }

    /**
     * Stays null if bookmarks are null; otherwise only showed changes.
     */
    fun setBookmarksShown() {
        _bookmarks.value = _bookmarks.value?.copy(showed = true)
    }

    /**
     * Marks one language entry as watched by copying the list, so item must equal an element of
     * mainLanguage; if it is absent indexOf gives -1 and list[-1] throws. For example, with [A, B]
     * and item B, index is 1 and B is replaced by its copy with watched set to true.
     */
    fun setMovieFileAsWatched(item: Language) {
        val movie = _movieDownload.value?.result
        var list = movie?.mainLanguage?.toMutableList() ?: mutableListOf()
        val index = list.indexOf(item)
        val oldData = list[index]

        list[index] = oldData.copy(
            watched = true
        )

        // The rebuilt Result carries the new list, leaving every other field of the download as it
        // was.
        _movieDownload.update {
            it?.copy(
                result = it.result?.copy(
                    mainLanguage = list
                )
            )
        }
    }

    fun setSerialFileAsWatched(item: File) {
        val seriesDownload = _seriesDownload.value?.result
        _seriesDownload.value?.result?.seasons?.forEach { _ -> }
        // Walks seasons, then qualities, then files, matching only on fileId, so every file with
        // that id is visited.
        _seriesDownload.value?.result?.seasons?.forEach { (seasonKey, season) ->
            season.qualities?.forEach { (qualityKey, quality) ->
                quality.files?.forEach { (fileKey, file) ->
                    if (item.fileId == file.fileId) {
                        // Sets watched on the File object inside the held result itself, rather
                        // than on a copy.
                        seriesDownload?.seasons?.get(seasonKey)?.qualities?.get(qualityKey)?.files?.get(
                            fileKey
                        )?.watched = true
                        // Writes the same result object back inside a copied Result, once for each
                        // matching file.
                        _seriesDownload.update {
                            it?.copy(
                                result = seriesDownload
                            )
                        }
                    }
                }
            }
        }
    }

    fun toggleBookmark(action: BookmarkAction, imdbId: String, postId: String, listId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The repository takes listId first, then postId and imdbId.
                _toggleBookmark.value =
                    bookmarkRepo.toggleBookmark(action, listId, postId, imdbId)
            }
        }
    }

    fun unlikeMovie(postType: String, imdbId: String, postId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The result stays in unlikeMovie until resetUnlike clears it.
                _unlikeMovie.value = movieRepo.unlikeMovie(postId, imdbId, postType)
            }
        }
    }


}
