/*
 * Shows comments in a RecyclerView. Each row has the publisher's avatar, name, date, content,
 * reply count and admin badge, and spoiler comments stay covered until revealed. The adapter
 * starts with the constructor list, and dispatchData swaps in a new list and redraws every row.
 * ViewHolder.bind fills a row and sets up three callbacks: user taps, answer taps and spoiler
 * reveal. The answer and reveal callbacks get the position the row had when it was bound.
 */
package com.dorrorel.movie.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorrorel.movie.data.model.comment.Comment
import com.dorrorel.movie.databinding.CommentItemLayoutBinding
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.load

class CommentAdapter(
    private val comments: List<Comment>,
    private val listComment: Boolean = false,
    private val onUserClick: (Comment) -> Unit,
    private val onAnswersClick: (position: Int) -> Unit,
    private val onShowSpoilClick: (position: Int, adapter: CommentAdapter) -> Unit
) :
    RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this list. It starts as comments, and only
     * dispatchData replaces it.
     */
    private var _items: List<Comment> = comments
    fun dispatchData(newData: List<Comment>) {
        _items = newData
        // Every row is redrawn because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return _items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(_items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = CommentItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: CommentItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Comment, position: Int) {
            binding.apply {
                // listComment only chooses between two slightly different wordings of the spoiler
                // warning.
                if (listComment) {
                    txtSpoiler.text =
                        "این کامنت داستان فیلم یا سریالی را لو می\u200cدهد."
                } else {
                    txtSpoiler.text = "این کامنت داستان فیلم یا سریال را لو می\u200cدهد."
                }
                // When there is no picture, the Glide load is cleared so a reused row does not
                // keep the previous comment's avatar.
                if (item.publisherPic != null) imgAvatar.load(Constants.buildAvatarUrl(item.publisherPic))
                else Glide.with(imgAvatar.context).clear(imgAvatar)
                // Keeps only the text before the first " ساعت", so "X ساعت Y" becomes "X". A date
                // without that marker is shown whole.
                txtCommentDate.text = item.date.split(" ساعت").first()
                txtCommentPublisher.text = item.publisherName
                txtCommentContent.text = item.content
                avatarProgress.progress = item.publisherProgressPercent
                // A null count hides the reply row, but a count of 0 still shows it as "0 پاسخ".
                if (item.childrenCount == null) {
                    answerLayout.visibility = View.GONE
                } else {
                    answerLayout.visibility = View.VISIBLE
                    txtCommentAnswers.text = "${item.childrenCount} پاسخ"
                }
                answerLayout.setOnClickListener {
                    onAnswersClick(position)
                }

                // A spoiler stays covered until forceShow is true. INVISIBLE keeps the hidden
                // layout's space, so the row keeps its size in both states.
                if (item.spoiler && !item.forceShow) { // it's spoil
                    layoutContent.visibility = View.INVISIBLE
                    layoutSpoiler.visibility = View.VISIBLE
                } else {
                    layoutContent.visibility = View.VISIBLE
                    layoutSpoiler.visibility = View.INVISIBLE
                }
                // Comparing with true treats a null isAdmin the same as false.
                if (item.isAdmin == true) {
                    icAdmin.visibility = View.VISIBLE
                } else {
                    icAdmin.visibility = View.GONE
                }
                btnShowComment.setOnClickListener {
                    onShowSpoilClick(position, this@CommentAdapter)
                }
                layoutAvatar.setOnClickListener {
                    onUserClick(item)
                }
                txtCommentPublisher.setOnClickListener {
                    onUserClick(item)
                }
            }
        }

    }

}
