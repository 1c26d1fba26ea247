/*
 * Shows movie requests with their time, title and message, and colours the message by the
 * request's type string. dispatchData can replace the displayed list, and every row is then
 * redrawn.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;
import com.dorrorel.movie.data.model.Request;
import com.dorrorel.movie.databinding.MovieRequestItemLayoutBinding;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.ViewHolder> {

    /**
     * The list that row count and binding read from. It starts as the constructor list and is
     * replaced by dispatchData.
     */
    private List<Request> _items;
    private final List<Request> items;


    public RequestAdapter(List<Request> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        this._items = items;
    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged, so all rows rebind without item
     * animations.
     */
    public final void dispatchData(List<Request> newData) {
        Intrinsics.checkNotNullParameter(newData, "newData");
        this._items = newData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this._items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind((Request) this._items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        MovieRequestItemLayoutBinding binding = MovieRequestItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…nt.context),parent,false)");
        return new ViewHolder(binding);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final MovieRequestItemLayoutBinding binding;

        public ViewHolder(MovieRequestItemLayoutBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(Request request) {
            Intrinsics.checkNotNullParameter(request, "request");
            binding.txtTime.setText(request.getTime());
            binding.txtTitle.setText(request.getTitle());
            binding.txtMessage.setText(request.getMessage());

            // "published" gives green, "rejected" gives red, and any other value, including null,
            // gives yellow_200, since areEqual compares with equals and accepts null. For example,
            // a type of "pending" gives yellow_200.
            int colorCode = Intrinsics.areEqual(request.getType(), "published") ? R.color.green :
                    Intrinsics.areEqual(request.getType(), "rejected") ? R.color.red : R.color.yellow_200;
            // ContextCompat.getColor resolves the colour resource id to an ARGB int for the row's
            // context, which is what setTextColor expects.
            binding.txtMessage.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(),colorCode));

        }
    }
}
