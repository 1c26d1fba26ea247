/*
 * Displays any list of T as centered text rows, getting each row's text through the show property.
 * Taps are reported with the item and its position. The divider is hidden on the final row, so
 * dividers only separate rows.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.databinding.CenterTextItemLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty1;

/**
 * Rows come from _items, swapped by dispatchData, which also drives the divider check; items
 * stays the constructor list.
 */
public final class TextAdapter<T> extends RecyclerView.Adapter<TextAdapter<T>.ViewHolder> {
    private List<? extends T> _items;
    private final List<T> items;
    private final KProperty1<T, String> show;
    private final Function2<T, Integer, Unit> onItemClicked;


    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final CenterTextItemLayoutBinding binding;

        public ViewHolder(CenterTextItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final void bind(T item, int position) {
            binding.text.setSelected(true);
            binding.text.setText(show.get(item));
            // The listener is replaced on every bind, so a recycled view reports the item and
            // position it now shows rather than those of its earlier row.
            binding.getRoot().setOnClickListener(
                    view -> {
                        onItemClicked.invoke(item, position);
                    }
            );
            // The last index comes from the current list; an empty list gives -1 and matches no row.
            if (position == CollectionsKt.getLastIndex(_items)) {
                binding.divider.setVisibility(View.GONE);
            } else {
                binding.divider.setVisibility(View.VISIBLE);
            }
        }
    }


    public TextAdapter(List<? extends T> items, KProperty1<T, String> show, Function2<? super T, ? super Integer, Unit> onItemClicked) {
        this.items = (List<T>) items;
        this.show = show;
        this.onItemClicked = (Function2<T, Integer, Unit>) onItemClicked;
        this._items = items;
    }

    /**
     * A full rebind is needed for the divider as well. Growing from 3 to 4 items turns index 2
     * from last to not-last, and only a rebind makes its divider visible again.
     */
    public final void dispatchData(List<? extends T> newData) {
        _items = newData;
        notifyDataSetChanged();
    }

    @Override
    public TextAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CenterTextItemLayoutBinding itemView = CenterTextItemLayoutBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TextAdapter<T>.ViewHolder holder, int position) {
        // getItemCount also reads _items, so every position RecyclerView passes here is within
        // range of the list.
        holder.bind(_items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

}
