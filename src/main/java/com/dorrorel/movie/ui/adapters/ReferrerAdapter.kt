/*
 * Binds a fixed list of Referrer entries into rows showing the avatar, username, age text, level,
 * points and a progress indicator. The list has no replace method, so new data needs a new
 * adapter. Tapping either the avatar or the username calls the same callback with that row's
 * referrer.
 */
package com.dorrorel.movie.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrorel.movie.data.model.Referrer
import com.dorrorel.movie.databinding.ReferrerItemLayoutBinding
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.load

class ReferrerAdapter(
    private val items: List<Referrer>,
    private val onAvatarClick: (Referrer) -> Unit
) : RecyclerView.Adapter<ReferrerAdapter.ViewHolder>() {

    /**
     * Reads the constructor list directly, since nothing here ever replaces it.
     */
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ReferrerItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(private val binding: ReferrerItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(referrer: Referrer) {
            binding.apply {
            txtReferrerOld.text = referrer.old
            txtUsername.text = referrer.username
            // The pic value is turned into a URL by Constants.buildAvatarUrl before it is loaded,
            // just as ProfileImageAdapter does for avatars.
            imgAvatar.load(Constants.buildAvatarUrl(referrer.pic))
            // progressPercent is assigned to progress as is; how much of the indicator it fills
            // depends on the max set in the layout.
            avatarProgress.progress = referrer.progressPercent
            txtLevel.text = referrer.level
            // Appends a fixed Persian label after a space, so a point value of 120 is shown as 120
            // followed by that label.
            txtPoint.text = "${referrer.point} امتیاز"

            // Tap on avatar
            imgAvatar.setOnClickListener {
                onAvatarClick(referrer)
            }

            // Tap on username
            txtUsername.setOnClickListener {
                onAvatarClick(referrer)
            }
            }
        }
    }
}
