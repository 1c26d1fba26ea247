/*
 * Shows a list of items as checkboxes in a RecyclerView, taking each row's text and state from two
 * property accessors and reporting checkbox changes through a callback with the item, the new
 * checked value and the row's adapter position. The shown list starts as the constructor list and
 * dispatchData replaces it wholesale, redrawing every row; bind reads its item from that current
 * list.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.databinding.CheckTextItemLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.reflect.KProperty1;

public final class CheckAdapter<T> extends RecyclerView.Adapter<CheckAdapter<T>.ViewHolder> {
    private final List<T> items;
    private final KProperty1<T, String> show;
    private final KProperty1<T, Boolean> check;
    private final Function3<T, Boolean, Integer, Unit> onItemCheckedChange;
    /**
     * List used for the count and for binding; dispatchData swaps it, while the items field keeps
     * the constructor list.
     */
    private List<? extends T> _items;

    public CheckAdapter(List<? extends T> items, KProperty1<T, String> show, KProperty1<T, Boolean> check, Function3<? super T, ? super Boolean, ? super Integer, Unit> onItemCheckedChange) {
        this.items = (List<T>) items;
        this.show = show;
        this.check = check;
        this.onItemCheckedChange = (Function3<T, Boolean, Integer, Unit>) onItemCheckedChange;
        _items = items;
    }

    public final void dispatchData(List<? extends T> newData) {
        _items = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for a row at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(CheckAdapter<T>.ViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public CheckAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckTextItemLayoutBinding binding = CheckTextItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckTextItemLayoutBinding binding;

        public ViewHolder(CheckTextItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final void bind() {
            // The item comes from the holder's current adapter position rather than the position
            // passed to onBindViewHolder.
            T item = _items.get(getAbsoluteAdapterPosition());
            // tag the checkbox once with a random value
            if(binding.checkbox.getTag() == null){
                binding.checkbox.setTag(String.valueOf(Math.random()));
            }

            binding.checkbox.setText(show.get((item)));
            binding.checkbox.setSelected(check.get((item)));
            binding.checkbox.setOnCheckedChangeListener(null);
            binding.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The position is read when the box changes, not when it is bound, so it is the
                // row's position at that moment; the item is the one captured at bind.
                onItemCheckedChange.invoke(item, isChecked,getAbsoluteAdapterPosition());
            });
        }
    }
}
