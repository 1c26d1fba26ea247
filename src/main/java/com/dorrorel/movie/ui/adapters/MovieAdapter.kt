/*
 * Binds a list of MovieContent items into RecyclerView rows and picks the poster view, title text
 * and title alignment from an integer menuType fixed at construction. The rows read from a private
 * list that starts as the constructor list; dispatchData replaces it and rebinds everything.
 * Because rows are recycled, bind shows one view and hides its siblings in each branch, so an old
 * row's poster, cover or icon does not carry over. Taps, long presses and the optional bookmark
 * icon call back with the movie bound to that row.
 */
package com.dorrorel.movie.ui.adapters

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.MovieContent
import com.dorrorel.movie.databinding.MovieItemLayoutBinding
import com.dorrorel.movie.utils.load

class MovieAdapter(
    private val movies: List<MovieContent>,
    private val menuType: Int,
    private val bookmarkAction: Boolean = false,
    private val onMovieClicked: (MovieContent) -> Unit,
    private val onMovieLongClick: (MovieContent) -> Unit= {_->},
    private val onBookmarkActionClick: (MovieContent) -> Unit= {_->},
    ) :
    RecyclerView.Adapter<MovieAdapter.ViewHolder>() {

    // This is the list that is actually shown, so getItemCount and onBindViewHolder must read it
    // rather than movies, which never changes after construction.
    private var _movies: List<MovieContent> = movies

    // Swaps in the whole new list and calls notifyDataSetChanged, so every visible row is bound
    // again; nothing compares the old and new items.
    fun dispatchData(newData: List<MovieContent>) {
        this._movies = newData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = _movies.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so indexing _movies directly
        // stays in range.
        holder.bind(_movies[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToParent is required because RecyclerView adds the row view to
        // its parent itself.
        val view = MovieItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(private val binding: MovieItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(movie: MovieContent) {
            binding.apply {
            // Marks the title as selected, which an Android TextView needs before a marquee
            // ellipsis will scroll.
            txtMovieTitle.isSelected = true
            // Falls back to persianTitle when title is empty; for example, title "" and
            // persianTitle "X" show "X".
            txtMovieTitle2.text = movie.title.ifEmpty { movie.persianTitle }
            // poster layout depends on the menu type
            if (menuType == 1 || menuType == 0) {
                // Types 0 and 1 show the title first, align it to the start and show the rate;
                // type 1 uses imgMoviePoster and type 0 uses the medium poster.
                blackShape.visibility = View.VISIBLE
                txtMovieTitle2.visibility = View.VISIBLE
                txtMovieTitle.text = movie.title.ifEmpty { movie.persianTitle }
                imgMoviePosterLarge.visibility = View.GONE
                imgMoviePosterRounded.visibility = View.GONE
                // Only one of the two small poster views is made visible and loaded, and the other
                // is hidden so a recycled row does not keep its old image.
                if (menuType == 1) {
                    imgMoviePoster.visibility = View.VISIBLE
                    imgMoviePosterMedium.visibility = View.GONE
                    imgMoviePoster.load(movie.poster)
                } else {
                    imgMoviePosterMedium.visibility = View.VISIBLE
                    imgMoviePoster.visibility = View.GONE
                    imgMoviePosterMedium.load(movie.poster)
                }
                txtMovieTitle.gravity = Gravity.START
                // The rate is shown as "<imdbRate>/10", so 7.5 becomes "7.5/10"; whether the rate
                // layout is visible is decided again further down.
                txtMovieImdbRate.text = "${movie.imdbRate}/10"
                layoutImdbRate.visibility = View.VISIBLE
            }
            else if (menuType == 2) {
                imgMoviePoster.visibility = View.GONE
                imgMoviePosterRounded.visibility = View.GONE
                imgMoviePosterLarge.visibility = View.VISIBLE
                txtMovieTitle.text = movie.persianTitle.ifEmpty { movie.title }
                imgMoviePosterLarge.load(movie.poster)
                txtMovieTitle.gravity = Gravity.CENTER
                layoutImdbRate.visibility = View.GONE
            }
            else if (menuType == 3) {
                imgMoviePoster.visibility = View.GONE
                imgMoviePosterLarge.visibility = View.GONE
                imgMoviePosterRounded.visibility = View.VISIBLE
                txtMovieTitle.text = movie.persianTitle.ifEmpty { movie.title }
                imgMoviePosterRounded.load(movie.poster)
                txtMovieTitle.gravity = Gravity.CENTER
                layoutImdbRate.visibility = View.GONE
                blackShape.visibility = View.GONE
            }
            //subtitle
            if (movie.hasSubtitle) {
                // Both covers are brought in front of the posters before one is shown; type 1 uses
                // subtitleCover and every other type uses the medium cover.
                subtitleCover.bringToFront()
                subtitleCoverMedium.bringToFront()
                if (menuType == 1) {
                    subtitleCover.visibility = View.VISIBLE
                    subtitleCoverMedium.visibility = View.GONE
                } else {
                    subtitleCoverMedium.visibility = View.VISIBLE
                    subtitleCover.visibility = View.GONE
                }
            } else {
                subtitleCoverMedium.visibility = View.GONE
                subtitleCover.visibility = View.GONE
            }

            //icon type (movie or series)
            if (movie.goto=="movie"){
                icType.setImageResource(R.drawable.ic_local_movies)
            } else if (movie.goto=="series") {
                icType.setImageResource(R.drawable.ic_tv)
            } else {
                icType.setImageDrawable(null)
            }
            //last episode
            txtLastEpisode.text = movie.lastEpisode

            // The listener is set again on each bind so that it captures this movie rather than
            // the movie this row showed before.
            root.setOnClickListener {
                onMovieClicked(movie)
            }
            // Raises infoLayout above the posters and subtitle covers that were brought forward
            // earlier.
            infoLayout.bringToFront()

            // This overrides the visibility set by the branches above: the rate shows whenever
            // imdbRate has non-blank text, including for types 2 and 3, which hid it.
            if (!movie.imdbRate.isNullOrBlank()) {
                layoutImdbRate.visibility = View.VISIBLE
            }
            else {
                layoutImdbRate.visibility = View.GONE
            }

            // Long click
            root.setOnLongClickListener {
                onMovieLongClick(movie)
                // Returning true consumes the long press, so the normal click does not also fire.
                true
            }

            // Bookmark action icon (+ or -)
            if (bookmarkAction) {
                icBookmarkAction.visibility = View.VISIBLE
                // An action of "add" shows the plus icon; any other value shows the remove icon.
                icBookmarkAction.setImageResource(
                    if (movie.action == "add") R.drawable.ic_plus_circle 
                    else R.drawable.ic_remove_circle
                )
                icBookmarkAction.setOnClickListener {
                    onBookmarkActionClick(movie)
                }
            } else {
                // The bookmark click listener is set only in the branch above, so when the icon is
                // hidden it has no new listener.
                icBookmarkAction.visibility = View.GONE
            }
            }
        }
    }

}
