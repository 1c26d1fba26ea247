package com.dorrorel.movie.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrorel.movie.data.model.bookmark.ProfileBookmark
import com.dorrorel.movie.databinding.ProfileBookmarkItemLayoutBinding

/**
 * The public lists on a profile, each with its title count; a tap opens the list.
 */
class BookmarkProfileAdapter(
    private val lists: List<ProfileBookmark>,
    private val onClick: (ProfileBookmark) -> Unit
) : RecyclerView.Adapter<BookmarkProfileAdapter.ViewHolder>() {

    override fun getItemCount(): Int = lists.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ProfileBookmarkItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(lists[position])
    }

    inner class ViewHolder(private val binding: ProfileBookmarkItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ProfileBookmark) {
            binding.txtListName.text = "${item.listName} (${item.contentsCount})"
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
