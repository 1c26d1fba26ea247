/*
 * Shows a list of title/checked pairs as rows, each with a selected text view and a checkbox. Each
 * checkbox change calls the callback with the new state, the row position and this adapter. The
 * adapter never writes a toggle back into its list. Rows are read from _items, which dispatchData
 * replaces before forcing a full rebind, while items keeps the constructor list.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.databinding.SubtitleLayoutItemBinding;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.ViewHolder> {
    private final List<Pair<String, Boolean>> items;
    private final Function3<Boolean, Integer, SubtitleAdapter, Unit> onCheckedChange;
    private List<Pair<String, Boolean>> _items;

    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final SubtitleLayoutItemBinding binding;

        public ViewHolder(SubtitleLayoutItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final void bind(String title, boolean checked, int position) {
            // A TextView with marquee ellipsizing only scrolls while it is selected; the layout
            // decides whether that applies here.
            binding.txtSubtitle.setSelected(true);
            binding.txtSubtitle.setText(title);
            // Drop the listener of a recycled holder so setChecked does not report it
            binding.checkbox.setOnCheckedChangeListener(null);
            binding.checkbox.setChecked(checked);
            // The lambda captures the position from this bind. It stays correct because the only
            // list change shown, dispatchData, rebinds every row.
            binding.checkbox
                    .setOnCheckedChangeListener(
                            (button, isChecked) ->
                                    SubtitleAdapter.this.onCheckedChange.invoke(isChecked, position, SubtitleAdapter.this)
                    );
        }
    }

    public SubtitleAdapter(List<Pair<String, Boolean>> items, Function3<? super Boolean,? super Integer, ? super SubtitleAdapter, Unit> onCheckedChange) {
        this.items = items;
        // The cast drops the wildcards so invoke can take concrete arguments; the callback is only
        // ever invoked with a Boolean, an Integer and this adapter.
        this.onCheckedChange = (Function3<Boolean, Integer, SubtitleAdapter, Unit>) onCheckedChange;
        this._items=items;
    }

    /**
     * Only the reference is swapped, so later edits to newData by the caller show up on the next
     * bind. notifyDataSetChanged rebinds every visible row against the new list.
     */
    public final void dispatchData(List<Pair<String, Boolean>> newData){
        this._items=newData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubtitleLayoutItemBinding itemView = SubtitleLayoutItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The pair's first value is the title and its second the checked state; a null second
        // value would throw when unboxed to boolean.
        holder.bind(
                _items.get(position).getFirst(),
                _items.get(position).getSecond(),
                position
        );
    }

}
