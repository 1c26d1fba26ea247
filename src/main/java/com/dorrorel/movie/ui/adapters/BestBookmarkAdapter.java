/*
 * Shows Bookmark entries as rows with a likes count, a creator and a list name, and passes the
 * tapped Bookmark itself to a callback. _items starts as the constructor list. dispatchData
 * replaces it and redraws every row, with no diffing.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.data.model.bookmark.Bookmark;
import com.dorrorel.movie.databinding.BestBookmarkListItemLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BestBookmarkAdapter extends RecyclerView.Adapter<BestBookmarkAdapter.ViewHolder> {

    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final BestBookmarkListItemLayoutBinding binding;

        public void bind(Bookmark bookmark) {
            binding.txtLikesCount.setText(bookmark.getLikesCount());
            // Builds the creator line as a fixed label followed by the creator's username.
            binding.txtListCreator.setText("ساخته شده توسط: " + bookmark.getCreatorUsername());
            binding.txtListName.setText(bookmark.getListName());

            // The listener is set again on each bind because holders are recycled. It hands over
            // the whole bookmark, so the callback does not have to look it up by position.
            binding.getRoot().setOnClickListener(view -> onClick.invoke(bookmark));
        }

        public ViewHolder(BestBookmarkListItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private List<Bookmark> _items;
    private final List<Bookmark> items;
    private final Function1<Bookmark, Unit> onClick;

    /**
     * Swaps in the new list reference and redraws every row. The passed list is not copied, so
     * later changes to it appear only after another notify.
     */
    public final void dispatchData(List<Bookmark> newData) {
        _items = newData;
        notifyDataSetChanged();
    }

    public BestBookmarkAdapter(List<Bookmark> items, Function1<? super Bookmark, Unit> onClick) {
        this.items = items;
        // The cast narrows the wildcard so invoke can take a Bookmark. Only bound bookmarks are
        // passed.
        this.onClick = (Function1<Bookmark, Unit>) onClick;

        this._items = items;
    }

    @Override
    public BestBookmarkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BestBookmarkListItemLayoutBinding binding = BestBookmarkListItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new BestBookmarkAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BestBookmarkAdapter.ViewHolder holder, int position) {
        holder.bind(_items.get(position));
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

}
