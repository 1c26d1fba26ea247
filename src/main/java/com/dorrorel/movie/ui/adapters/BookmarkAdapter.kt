package com.dorrorel.movie.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrorel.movie.data.model.bookmark.Bookmark
import com.dorrorel.movie.databinding.BookmarkItemLayoutBinding

/**
 * One row per list of the user: name, privacy, comment state and review status. The menu icon
 * opens the actions; edit and delete appear only where the list allows them.
 */
class BookmarkAdapter(
    private var data: List<Bookmark>,
    private val openCallback: (Bookmark) -> Unit,
    private val delCallback: (Bookmark) -> Unit,
    private val editClick: (Bookmark) -> Unit,
    private val shareClick: (Bookmark) -> Unit
) : RecyclerView.Adapter<BookmarkAdapter.ViewHolder>() {

    fun dispatchData(newData: List<Bookmark>) {
        data = newData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = BookmarkItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    inner class ViewHolder(private val binding: BookmarkItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(bookmark: Bookmark) {
            binding.apply {
                txtListTitle.text = bookmark.listName
                txtPrivacy.text = if (bookmark.privacy == "public") "عمومی" else "خصوصی"
                txtComment.text = if (bookmark.comments == "open") "نظرات باز" else "نظرات بسته"
                txtPublishStatus.text = bookmark.publishStatusMsg
                layoutEdit.visibility = if (bookmark.canEdit) View.VISIBLE else View.GONE
                layoutDelete.visibility = if (bookmark.canDelete) View.VISIBLE else View.GONE
                // A recycled row starts with its actions closed.
                layoutActions.visibility = View.GONE
                icMenu.setOnClickListener {
                    layoutActions.visibility =
                        if (layoutActions.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
                root.setOnClickListener { openCallback(bookmark) }
                layoutEdit.setOnClickListener { editClick(bookmark) }
                layoutDelete.setOnClickListener { delCallback(bookmark) }
                layoutShare.setOnClickListener { shareClick(bookmark) }
            }
        }
    }
}
