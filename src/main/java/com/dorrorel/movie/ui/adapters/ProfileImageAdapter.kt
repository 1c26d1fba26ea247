/*
 * Displays profile avatar choices, loading each one from a URL that Constants.buildAvatarUrl
 * builds from its image string, and marks the selected one with a shape and a check icon. The rows
 * read a private list that dispatchData replaces as a whole, which triggers a full rebind. The
 * click callback receives both the tapped item and the adapter, so the code handling the tap can
 * push a new list back through dispatchData on this same adapter.
 */
package com.dorrorel.movie.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrorel.movie.databinding.ProfileImageItemLayoutBinding
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.load

class ProfileImageAdapter(
    private val items: List<ProfileImage>,
    private val onClick: (ProfileImage, ProfileImageAdapter) -> Unit,
) : RecyclerView.Adapter<ProfileImageAdapter.ViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this list rather than items, so the list set by
     * dispatchData is the one shown.
     */
    private var _items: List<ProfileImage> = items

    fun dispatchData(newData: List<ProfileImage>) {
        this._items = newData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = _items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(_items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            ProfileImageItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(private val binding: ProfileImageItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(profileImage: ProfileImage) {
            binding.profileImage.load(Constants.buildAvatarUrl(profileImage.image))

            // Both branches set both views, because a recycled row may still show the check mark
            // from an earlier item.
            if (profileImage.selected) {
                binding.apply {
                    shapeLayout.visibility = View.VISIBLE
                    icCheck.visibility = View.VISIBLE
                }
            } else {
                binding.apply {
                    shapeLayout.visibility = View.GONE
                    icCheck.visibility = View.GONE
                }
            }

            binding.root.setOnClickListener {
                // The qualified this passes the adapter itself, not the ViewHolder, to the
                // callback.
                onClick(profileImage, this@ProfileImageAdapter)
            }
        }
    }
}
