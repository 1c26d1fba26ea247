/*
 * Lists plain strings as badge rows in a RecyclerView and reports taps by position through a
 * callback. The list is held by reference, so its size at each getItemCount call decides how many
 * rows show.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.databinding.BadgeItemLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.ViewHolder> {

    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final BadgeItemLayoutBinding binding;

        public void bind(String badge, int position) {
            binding.text.setText(badge);
            // Selected state is what lets a TextView set to marquee ellipsizing scroll its text,
            // and it also switches any selected-state drawables.
            binding.text.setSelected(true);

            // The listener captures the position at bind time and is replaced on each rebind, so
            // the callback gets the index as of the last bind of that holder.
            binding.getRoot().setOnClickListener(view -> onItemClicked.invoke(position));
        }

        public ViewHolder(BadgeItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final List<String> badges;
    private final Function1<Integer, Unit> onItemClicked;

    public BadgeAdapter(List<String> badges, Function1<? super Integer, Unit> onItemClicked) {
        this.badges = badges;
        // The cast narrows the wildcard so invoke can take an Integer. Only row positions are
        // passed.
        this.onItemClicked = (Function1<Integer, Unit>) onItemClicked;
    }

    @Override
    public BadgeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BadgeItemLayoutBinding binding = BadgeItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new BadgeAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BadgeAdapter.ViewHolder holder, int position) {
        holder.bind(badges.get(position), position);
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

}
