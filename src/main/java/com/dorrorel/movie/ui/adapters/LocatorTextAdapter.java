/*
 * Shows a list of TextItem titles as RecyclerView rows and reports the tapped item through the
 * onItemClicked callback. dispatchData can replace the whole backing list, and every row is then
 * redrawn. Each ViewHolder binds one item's title and installs a click listener that passes that
 * same item back to the caller.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.data.model.text_list.TextItem;
import com.dorrorel.movie.databinding.TextItemLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LocatorTextAdapter extends RecyclerView.Adapter<LocatorTextAdapter.ViewHolder> {
    private final List<TextItem> items;
    private final Function1<TextItem, Unit> onItemClicked;
    /**
     * The list that row count and binding read from. It starts as the constructor list and is
     * replaced by dispatchData.
     */
    private List<TextItem> _items;


    public LocatorTextAdapter(List<TextItem> items, Function1<? super TextItem, Unit> onItemClicked) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(onItemClicked, "onItemClicked");
        this.items = items;
        // The cast narrows the wildcard function type so it can be stored and later invoked with a
        // TextItem.
        this.onItemClicked = (Function1<TextItem, Unit>) onItemClicked;
        this._items = items;
    }

    /**
     * Replaces the list reference instead of copying into it, then signals a full data change, so
     * every visible row is rebound with no diffing or item animation.
     */
    public  void dispatchData( List<TextItem> newData) {
        Intrinsics.checkNotNullParameter(newData, "newData");
        this._items = newData;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        TextItemLayoutBinding binding = TextItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…nt.context),parent,false)");
        return new ViewHolder(binding);
    }


    @Override
    public int getItemCount() {
        return this._items.size();
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // RecyclerView only asks for positions in 0..getItemCount()-1, and both read the same
        // _items.
        holder.bind((TextItem) this._items.get(position));
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextItemLayoutBinding binding;

        public ViewHolder(TextItemLayoutBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(TextItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            // Selecting the TextView is what allows marquee-style scrolling of a long single-line
            // title when the layout is set up for it.
            this.binding.text.setSelected(true);
            this.binding.text.setText(item.getTitle());
            // The listener is reinstalled on each bind, so a recycled row reports the item it now
            // shows and not an earlier one.
            this.binding.getRoot().setOnClickListener(view -> onItemClicked.invoke(item));
        }

    }
}
