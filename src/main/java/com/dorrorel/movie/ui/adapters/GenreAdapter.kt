/*
 * Lists genres in a RecyclerView. Each row shows the genre title and an image whose URL depends on
 * postType, and tapping a row passes its Genre to onClick.
 */
package com.dorrorel.movie.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.data.model.movie.Genre
import com.dorrorel.movie.databinding.GenreItemLayoutBinding
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.load

class GenreAdapter(
    private val items: List<Genre>,
    private val postType: String,
    private val onClick: (Genre) -> Unit
) :
    RecyclerView.Adapter<GenreAdapter.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = GenreItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: GenreItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Genre) {
            binding.apply {
                // The value "movie" picks the movie genre image URL, and any other value picks the
                // serial one. Both read termSlug with !!, so a null slug throws while binding.
                imgGenre.load(
                    if (postType == "movie") Constants.buildMovieGenreUrl(item.termSlug!!) else Constants.buildSerialGenreUrl(
                        item.termSlug!!
                    )
                )
                txtGenre.text = item.title
                // Each tap reports the genre bound to this row at bind time.
                binding.root.setOnClickListener {
                    onClick(item)
                }
            }
        }
    }
}
