/*
 * Lists favorite bookmark lists in a RecyclerView, showing each one's title, creator and like
 * count. A tap on the row goes to one callback and a tap on the creator text goes to another. The
 * caller can replace the shown list through dispatchData, which redraws every row.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.data.model.FavoriteBookmark;
import com.dorrorel.movie.databinding.FavoriteBookmarkItemLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FavoriteBookmarkAdapter extends RecyclerView.Adapter<FavoriteBookmarkAdapter.ViewHolder> {
    private final List<FavoriteBookmark> items;
    private final Function1<FavoriteBookmark, Unit> onItemClicked;
    private final Function1<FavoriteBookmark, Unit> onCreatorClicked;
    /**
     * List actually shown; it starts as the constructor list and dispatchData replaces it, while
     * the items field keeps the original.
     */
    private List<FavoriteBookmark> _items;

    public FavoriteBookmarkAdapter(List<FavoriteBookmark> items, Function1<? super FavoriteBookmark, Unit> onItemClicked, Function1<? super FavoriteBookmark, Unit> onCreatorClicked) {
        this.items = items;
        this.onItemClicked = (Function1<FavoriteBookmark, Unit>) onItemClicked;
        this.onCreatorClicked = (Function1<FavoriteBookmark, Unit>) onCreatorClicked;
        _items = items;
    }

    public final void dispatchData(List<FavoriteBookmark> newData) {
        _items = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads from the current list, which dispatchData may have replaced.
        holder.bind(_items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FavoriteBookmarkItemLayoutBinding binding = FavoriteBookmarkItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final FavoriteBookmarkItemLayoutBinding binding;

        public ViewHolder(FavoriteBookmarkItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private final void handleCreatorClick(FavoriteBookmarkAdapter adapter, FavoriteBookmark bookmark, View view) {
            adapter.onCreatorClicked.invoke(bookmark);
        }

        private final void handleBookmarkClick(FavoriteBookmarkAdapter adapter, FavoriteBookmark bookmark, View view) {
            adapter.onItemClicked.invoke(bookmark);
        }

        public final void bind(final FavoriteBookmark bookmark) {
            // The creator text has its own listener, so a tap on it goes to the creator callback
            // rather than the row callback.
            binding.getRoot().setOnClickListener(view -> handleBookmarkClick(FavoriteBookmarkAdapter.this, bookmark, view));
            binding.txtCreator.setOnClickListener(view -> handleCreatorClick(FavoriteBookmarkAdapter.this, bookmark, view));
            // The creator and likes lines join fixed text with the bookmark's values; for example,
            // a likes count of 12 is placed between the two fixed parts of the likes sentence.
            binding.txtCreator.setText("ساخته شده توسط : " + (bookmark.getListCreator()));
            binding.txtLikes.setText("این لیست مورد پسند " + bookmark.getLikesCount() + " کاربر قرار گرفته است.");
            binding.txtListTitle.setText(bookmark.getListName());
        }
    }
}
