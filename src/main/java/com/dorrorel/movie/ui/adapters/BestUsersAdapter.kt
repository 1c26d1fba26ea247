/*
 * Shows a list of best users in a RecyclerView, one row per user. onCreateViewHolder inflates a
 * row binding, and onBindViewHolder hands the user at that position to ViewHolder.bind. bind fills
 * the row and sends row taps to the onClick callback with that user.
 */
package com.dorrorel.movie.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.data.model.best_users.BestUser
import com.dorrorel.movie.databinding.BestUserItemLayoutBinding
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.load

class BestUsersAdapter(
    private val items: List<BestUser>,
    private val onClick: (BestUser) -> Unit
) : RecyclerView.Adapter<BestUsersAdapter.ViewHolder>() {
    /**
     * The list is set in the constructor and no method here replaces it.
     */
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = BestUserItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: BestUserItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: BestUser) {
            binding.apply {

                txtUsername.text = item.username
                imgAvatar.load(Constants.buildAvatarUrl(item.pic))
                avatarProgress.progress = item.progressPercent
                // Puts a points label after the number, so a point value of 120 shows as "120
                // امتیاز".
                txtUserPoint.text = "${item.point} امتیاز"
                txtUserLevel.text = item.level
                txtUserOld.text = item.old
                // The whole row is the click target, and the listener keeps the item bound at this
                // time.
                binding.root.setOnClickListener {
                    onClick(item)
                }
            }
        }
    }
}
