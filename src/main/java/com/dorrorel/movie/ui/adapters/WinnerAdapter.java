/*
 * Lists lottery winners by their phone text, coloring the current user's entry yellow and every
 * other entry white. The list is fixed at construction and has no replace method. It is read
 * directly for both the count and each bind.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;
import com.dorrorel.movie.data.model.LotteryWinner;
import com.dorrorel.movie.databinding.WinnerItemLayoutBinding;

import java.util.List;

public final class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.ViewHolder> {
    /**
     * The list is read on every count and bind, so the owner's later edits show up only after a
     * notify call on this adapter.
     */
    private final List<LotteryWinner> items;

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final WinnerItemLayoutBinding binding;

        public ViewHolder(WinnerItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final void bind(LotteryWinner item) {
            binding.txtWinner.setText(item.getPhone());
            // Both branches set a color because holders are recycled; without the else branch, a
            // view that once showed the user's entry would stay yellow for another winner.
            if (item.isMe()) {
                binding.txtWinner.setTextColor(
                        ContextCompat.getColor(
                                binding.getRoot().getContext(), R.color.yellow_200
                        )
                );
            } else {
                binding.txtWinner.setTextColor(
                        ContextCompat.getColor(
                                binding.getRoot().getContext(), R.color.white
                        )
                );
            }
        }
    }


    public WinnerAdapter(List<LotteryWinner> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WinnerItemLayoutBinding itemView = WinnerItemLayoutBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
