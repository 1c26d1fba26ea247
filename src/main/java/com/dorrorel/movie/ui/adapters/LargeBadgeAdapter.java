/*
 * Shows a fixed list of badge strings in a RecyclerView and reports a tap with the row's index,
 * not its text. The list given to the constructor is stored and read directly, and the adapter has
 * no method to replace it or to signal changes.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.databinding.LargeBadgeItemLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LargeBadgeAdapter extends RecyclerView.Adapter<LargeBadgeAdapter.ViewHolder> {
    private final List<String> badges;
    /**
     * Receives only the row's index, as captured when the row was bound.
     */
    private final Function1<Integer, Unit> onItemClicked;

    public LargeBadgeAdapter(List<String> badges, Function1<? super Integer, Unit> onItemClicked) {
        this.badges = badges;
        this.onItemClicked = (Function1<Integer, Unit>) onItemClicked;
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

    @Override
    public void onBindViewHolder(LargeBadgeAdapter.ViewHolder holder, int position) {
        holder.bind(badges.get(position), position);
    }

    @Override
    public LargeBadgeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LargeBadgeItemLayoutBinding binding = LargeBadgeItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final LargeBadgeItemLayoutBinding binding;

        public ViewHolder(LargeBadgeItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The view argument is unused; only the captured position is forwarded.
         */
        private final void handleBadgeClick(LargeBadgeAdapter adapter, int position, View view) {
            adapter.onItemClicked.invoke(position);
        }

        public final void bind(String badge, int position) {
            binding.text.setText(badge);
            // selected state lets the text marquee
            binding.text.setSelected(true);
            // The position is fixed when the row is bound, so the callback reports the index from
            // that bind.
            binding.getRoot().setOnClickListener(view -> handleBadgeClick(LargeBadgeAdapter.this, position, view));
        }
    }
}
