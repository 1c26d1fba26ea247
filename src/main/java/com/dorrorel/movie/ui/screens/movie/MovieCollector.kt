/*
 * Consumes the movie-details flow for a MovieFragment and turns each emitted result into screen
 * state. A Loading result opens a loading dialog and asks the view model to fetch the movie. Any
 * later emission dismisses that dialog and then does one of three things: binds the screen, shows
 * the server's message, or leaves the screen. On a good movie it may also request download links,
 * fills every section of the detail layout, and wires click handlers from the companion object.
 * Those handlers read postType, imdbId and postId from the fragment when they are clicked.
 */
package com.dorrorel.movie.ui.screens.movie

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.From
import com.dorrorel.movie.data.model.movie.Movie
import com.dorrorel.movie.data.model.navigateToMovie
import com.dorrorel.movie.ui.adapters.BadgeAdapter
import com.dorrorel.movie.ui.adapters.MenusAdapter
import com.dorrorel.movie.ui.adapters.NotificationAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.encode
import com.dorrorel.movie.utils.load
import com.dorrorel.movie.utils.share
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage

import kotlinx.coroutines.flow.FlowCollector

/** Collector for movie data from ViewModel */
internal class MovieCollector(private val owner: MovieFragment) : FlowCollector<Result<Movie>?> {
    /**
     * Called once per flow value. A null value is handled like a failure: its state is not
     * Loading, so it reaches the else branch, fails the null check and pops the back stack.
     */
    override suspend fun emit(result: Result<Movie>?) {
        // The Loading state starts the fetch itself, so the same flow is expected to emit again
        // with the outcome of getMovie.
        if (result?.state == ResultState.Loading) {
            // The dialog is kept on the fragment so the next emission can dismiss it. Each Loading
            // emission replaces the stored reference with a new dialog.
            owner.loadingDialog = LoadingDialog(owner.requireContext())
            owner.loadingDialog!!.show()
            owner.viewModel.getMovie(owner.postType, owner.imdbId, owner.postId)
        } else {
            // The field is null when no Loading emission came first, and then nothing is
            // dismissed.
            owner.loadingDialog?.dismiss()
            if (result != null && result.state == ResultState.Success) {
                // A Success whose payload is null, or whose ok is not true, is reported through
                // the server message instead of being bound.
                if (result.result?.ok == true) {
                    val movie = result.result!!
                    // VIP movies only load links for users with credit or when VIP mode is off
                    if (!movie.isVip || owner.splashViewModel.login.value?.result?.hasCredit == true || owner.splashViewModel.appInfo.value?.result?.vip == false) owner.viewModel.getLinks(owner.postType, owner.imdbId, owner.postId)
                    // The banner needs hasCredit to be exactly false and vip exactly true. If
                    // login or appInfo has not loaded yet (null) for a VIP movie, both conditions
                    // here and above are false, so no links are fetched and no banner is shown.
                    if ((movie.isVip && owner.splashViewModel.login.value?.result?.hasCredit == false) && owner.splashViewModel.appInfo.value?.result?.vip == true) {
                        owner.binding.txtVip.visibility = View.VISIBLE
                        val content = "برای پخش آنلاین و دانلود باید اشتراک ویژه تهیه کنید. برای تهیه اشتراک ویژه اینجا کلیک کنید."
                        val spannableContent = SpannableString(content)
                        // The closing "click here" phrase becomes the link
                        spannableContent.setSpan(SubscribeSpan(owner), 75, 91, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        owner.binding.txtVip.text = spannableContent
                        owner.binding.txtVip.movementMethod = LinkMovementMethod.getInstance()
                        // A transparent highlight stops the tapped link from painting a colored
                        // background.
                        owner.binding.txtVip.highlightColor = Color.TRANSPARENT
                        // The links spinner is hidden because no links were requested for this
                        // user.
                        owner.binding.spinnerLinks.visibility = View.GONE
                    }
                    // The fragment's liked flag decides whether toggleLike sends a like or an
                    // unlike.
                    owner.liked = movie.isLiked
                    owner.binding.kenBurns.load(result.result!!.cover, R.drawable.posters)
                    owner.binding.kenBurns.resume()
                    owner.binding.content.visibility = View.VISIBLE
                    owner.binding.coverBar.visibility = View.VISIBLE
                    owner.binding.coverBarShape.visibility = View.VISIBLE
                    if (movie.persianTitle.isNotBlank()) {
                        owner.binding.txtMoviePersianTitle.text = movie.persianTitle
                    } else {
                        owner.binding.layoutMoviePersianTitle.visibility = View.GONE
                    }
                    if (!movie.ageRate.isNullOrEmpty()) {
                        // Only the first age rating and the first network are shown and opened.
                        // The handlers dereference these lists with !!, relying on this non-empty
                        // check before the listener is attached.
                        owner.binding.txtAgeRate.text = movie.ageRate.first().title
                        owner.binding.layoutAgeRate.setOnClickListener { openAgeRate(owner, movie, it) }
                    } else owner.binding.layoutAgeRate.visibility = View.GONE
                    if (!movie.network.isNullOrEmpty()) {
                        owner.binding.txtNetwork.text = movie.network.first().title
                        owner.binding.layoutNetwork.setOnClickListener { openNetwork(owner, movie, it) }
                    } else owner.binding.layoutNetwork.visibility = View.GONE
                    owner.binding.txtRuntime.text = movie.runtime
                    owner.binding.imgMovieCover.load(movie.thumbnail, R.drawable.poster)
                    // Selecting the title view lets it scroll if the layout gives it marquee
                    // ellipsizing.
                    owner.binding.txtMovieTitle.isSelected = true
                    // For example, title "Heat" with publishYear 1995 displays "Heat (1995)".
                    owner.binding.txtMovieTitle.text = movie.title + " (" + movie.publishYear + ")"
                    if (movie.hasSubtitle) owner.binding.imgMovieSubtitleCover.visibility = View.VISIBLE
                    if (!movie.metaCritic.isNullOrBlank()) {
                        // For example, metaCritic "76" displays "76/100". The IMDb rating below
                        // works the same way, so "8.3" becomes "8.3/10".
                        owner.binding.txtMovieMeta.text = "${movie.metaCritic}/100"
                    } else owner.binding.layoutMeta.visibility = View.GONE
                    if (!movie.rotten.isNullOrBlank()) {
                        owner.binding.txtMovieRotten.text = movie.rotten
                    } else owner.binding.layoutRotten.visibility = View.GONE
                    if (!movie.imdbRate.isNullOrBlank()) {
                        owner.binding.txtMovieImdbRate.text = "${movie.imdbRate}/10"
                    } else owner.binding.txtMovieImdbRate.visibility = View.GONE
                    owner.binding.txtMoveLikeCount.text = movie.likesCount.toString()
                    owner.binding.recyclerGenres.layoutManager = LinearLayoutManager(owner.requireContext(), LinearLayoutManager.HORIZONTAL, false)
                    // Genres and countries share one badge row, with genres first and each tag
                    // prefixed with "#". For example, genres [Drama] and countries [Iran] give
                    // ["#Drama", "#Iran"].
                    val genres = movie.genre?.map { "#" + it.title } ?: emptyList()
                    val country = movie.country?.map { "#" + it.title } ?: emptyList()
                    val combined = genres + country
                    val adapter = BadgeAdapter(combined, GenreClickListener(owner, movie))
                    owner.binding.recyclerGenres.adapter = adapter
                    // Any postType other than "movie" gets the series heading.
                    owner.binding.txtAboutPost.text = if (owner.postType == "movie") owner.requireActivity().getString(R.string.about_movie) else owner.requireActivity().getString(R.string.about_serial)
                    owner.binding.txtAboutPostContent.text = movie.summaryFa
                    if (!movie.awards.isNullOrBlank()) {
                        owner.binding.txtAwards.text = movie.awards
                    } else owner.binding.layoutAwards.visibility = View.GONE
                    if (!movie.actors.isNullOrEmpty()) {
                        owner.binding.recyclerActors.layoutManager = LinearLayoutManager(owner.requireContext(), LinearLayoutManager.HORIZONTAL, false)
                        val actors = movie.actors.map { it.title }
                        val adapter1 = BadgeAdapter(actors, ActorClickListener(owner, movie))
                        owner.binding.recyclerActors.adapter = adapter1
                    } else {
                        owner.binding.layoutTitleActors.visibility = View.GONE
                        owner.binding.recyclerActors.visibility = View.GONE
                    }
                    // Movies show writer and director and hide creator. Every other post type
                    // hides writer and director and shows only creator.
                    if (owner.postType == "movie") {
                        if (!movie.writer.isNullOrBlank()) {
                            owner.binding.txtMovieWriter.text = owner.requireActivity().getString(R.string.writer) + ": " + movie.writer
                        } else owner.binding.txtMovieWriter.visibility = View.GONE
                        if (!movie.director.isNullOrEmpty()) {
                            owner.binding.txtMovieDirector.text = owner.requireActivity().getString(R.string.director) + ": " + movie.director
                        } else owner.binding.txtMovieDirector.visibility = View.GONE
                        owner.binding.txtMovieCreator.visibility = View.GONE
                    } else {
                        owner.binding.txtMovieWriter.visibility = View.GONE
                        owner.binding.txtMovieDirector.visibility = View.GONE
                        if (!movie.creator.isNullOrBlank()) {
                            owner.binding.txtMovieCreator.text = owner.requireActivity().getString(R.string.creator) + ": " + movie.creator
                        } else owner.binding.txtMovieCreator.visibility = View.GONE
                    }
                    // Menus whose content is null are dropped before reaching the adapter, and
                    // MenuClickIgnore fills the adapter's first click slot.
                    val filteredMenus = movie.menus.filter { it.content != null }
                    val adapter2 = MenusAdapter(filteredMenus, MenuClickIgnore, MenuContentClickListener(owner))
                    owner.binding.recyclerMenus.adapter = adapter2
                    owner.binding.recyclerMenus.layoutManager = MenusLayoutManager(owner.requireContext())
                    if (!movie.notification.isNullOrEmpty()) {
                        val adapter3 = NotificationAdapter(movie.notification)
                        owner.binding.recyclerNotifications.adapter = adapter3
                    } else {
                        owner.binding.recyclerNotifications.visibility = View.GONE
                        owner.binding.notificationsTitle.visibility = View.GONE
                    }
                    owner.binding.icBack.setOnClickListener { navigateBack(owner, it) }
                    // Only the liked case changes the heart. Otherwise the icon keeps whatever the
                    // layout defines.
                    if (movie.isLiked) {
                        owner.binding.icLike.setImageResource(R.drawable.ic_heart)
                        owner.binding.icLike.setColorFilter(ContextCompat.getColor(owner.requireContext(), R.color.red))
                    }
                    owner.binding.icLike.setOnClickListener { toggleLike(owner, it) }
                    owner.binding.icShare.setOnClickListener { shareMovie(owner, movie, it) }
                    owner.binding.layoutReport.setOnClickListener { reportMovie(owner, movie, it) }
                    // The trailer button is only revealed for a non-blank trailer, but its click
                    // listener is attached either way.
                    if (!movie.trailer.isNullOrBlank()) {
                        owner.binding.btnPlayTrailer.visibility = View.VISIBLE
                    }
                    owner.binding.btnPlayTrailer.setOnClickListener { openTrailer(owner, movie, it) }
                    owner.binding.btnComments.setOnClickListener { openComments(owner, movie, it) }
                    // Both branches set the bookmark icon, so it matches isSaved whatever the
                    // layout default is.
                    if (movie.isSaved) {
                        owner.binding.icBookmark.setImageResource(R.drawable.ic_bookmark_filled)
                    } else {
                        owner.binding.icBookmark.setImageResource(R.drawable.ic_bookmark)
                    }
                    owner.binding.icBookmark.setOnClickListener { toggleBookmark(owner, it) }
                } else {
                    owner.showServerMessage(result = result)
                }
            } else {
                // Any non-Success result, including null, closes this screen and shows the
                // connection snack instead of an empty page.
                owner.findNavController().popBackStack()
                owner.showConnectionSnack()
            }
        }
    }

    /**
     * Click handlers that take the fragment and the clicked view. They read identifiers from the
     * fragment at click time rather than capturing them when the screen is bound.
     */
    companion object {
        fun shareMovie(fragment: MovieFragment, movie: Movie, view: View) {
            // The path is the post type followed by the encoded "imdbId~postId" pair. For example,
            // imdbId "tt1" and postId "45" encode the string "tt1~45".
            val shareLink = "https://film-hub.example/" + fragment.postType + "/" + "${fragment.imdbId}~${fragment.postId}".encode()
            val postTypeToShare = if (fragment.postType == "movie") "فیلم" else "سریال"
            // When the English title is empty, the Persian title is used. The report, trailer and
            // comments handlers follow the same fallback.
            val message = "تماشا و دانلود $postTypeToShare ${if (movie.title.isEmpty()) movie.persianTitle else movie.title} در اپلیکیشن سینما پلاس\n$shareLink"
            message.share(fragment.requireActivity())
        }

        fun reportMovie(fragment: MovieFragment, movie: Movie, view: View) {
            // These bundle keys are the arguments handed to the report destination through the
            // navigation action.
            val action = Bundle()
            action.putString("type", fragment.postType)
            action.putString("title", if (movie.title.isEmpty()) movie.persianTitle else movie.title)
            action.putString("imdb_id", fragment.imdbId)
            fragment.findNavController().navigate(R.id.action_movieFragment_to_reportFragment, action, null)
        }

        fun openAgeRate(fragment: MovieFragment, movie: Movie, view: View) {
            // The !! depends on this handler only being attached when ageRate is non-empty.
            val ageRates = movie.ageRate!!.first()
            fragment.navigateToMovie(ageRates, from = From.Movie)
        }

        fun openNetwork(fragment: MovieFragment, movie: Movie, view: View) {
            // Like openAgeRate, this depends on the non-empty network check made before the
            // listener is attached.
            fragment.navigateToMovie(movie.network!!.first(), from = From.Movie)
        }

        fun navigateBack(fragment: MovieFragment, view: View) {
            fragment.findNavController().popBackStack()
        }

        /**
         * The current liked flag chooses between unlikeMovie and likeMovie. Nothing here flips
         * that flag, and the dialog goes into actionsLoading, separate from the movie's
         * loadingDialog.
         */
        private fun toggleLike(fragment: MovieFragment, view: View) {
            fragment.actionsLoading = LoadingDialog(fragment.requireContext())
            fragment.actionsLoading!!.show()
            if (fragment.liked) fragment.viewModel.unlikeMovie(fragment.postType, fragment.imdbId, fragment.postId)
            else fragment.viewModel.likeMovie(fragment.postType, fragment.imdbId, fragment.postId)
        }

        private fun openTrailer(fragment: MovieFragment, movie: Movie, view: View) {
            // The trailer plays in its own activity, which receives the link and a prefixed title
            // as intent extras.
            val intent = android.content.Intent(fragment.requireActivity(), com.dorrorel.movie.ui.screens.trailer.TrailerActivity::class.java)
            intent.putExtra("trailer_link", movie.trailer)
            intent.putExtra("title", "پیش نمایش ${if (movie.title.isEmpty()) movie.persianTitle else movie.title}")
            fragment.requireActivity().startActivity(intent)
        }

        private fun openComments(fragment: MovieFragment, movie: Movie, view: View) {
            // Comments receive all three identifiers plus the display title, using the same title
            // fallback as sharing.
            val action = Bundle()
            action.putString("imdb_id", fragment.imdbId)
            action.putString("post_id", fragment.postId)
            action.putString("post_type", fragment.postType)
            action.putString("title", if (movie.title.isEmpty()) movie.persianTitle else movie.title)
            fragment.findNavController().navigate(R.id.action_movieFragment_to_commentFragment, action, null)
        }

        /**
         * This handler reuses the loadingDialog field that the movie collector dismisses,
         * overwriting any dialog reference stored there.
         */
        private fun toggleBookmark(fragment: MovieFragment, view: View) {
            fragment.loadingDialog = LoadingDialog(fragment.requireContext())
            fragment.loadingDialog!!.show()
            fragment.viewModel.getBookmarks(fragment.imdbId, fragment.postId, fragment.postType)
        }
    }
}
