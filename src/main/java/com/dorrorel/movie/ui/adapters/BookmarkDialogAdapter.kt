package com.dorrorel.movie.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.bookmark.SaveButtonList
import com.dorrorel.movie.databinding.BookmarkDialogItemLayoutBinding

/**
 * The lists a title can be saved to. action "add" means the title is not in that list yet (empty
 * icon), any other action that it is (filled icon); when no list has an action the icons are
 * hidden.
 */
class BookmarkDialogAdapter(
    private var items: List<SaveButtonList>,
    private val hasNoActions: Boolean,
    private val onClick: (SaveButtonList) -> Unit
) : RecyclerView.Adapter<BookmarkDialogAdapter.ViewHolder>() {

    fun dispatchData(newData: List<SaveButtonList>) {
        items = newData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = BookmarkDialogItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(private val binding: BookmarkDialogItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SaveButtonList) {
            binding.txtListName.text = item.listName
            binding.icBookmark.visibility = if (hasNoActions) View.GONE else View.VISIBLE
            binding.icBookmark.setImageResource(
                if (item.action == "add") R.drawable.ic_bookmark else R.drawable.ic_bookmark_filled
            )
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
