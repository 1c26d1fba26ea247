/*
 * Shows AccountItem rows in a RecyclerView, each with text, an icon and a tint, and reports taps
 * by item id through a callback. Rows are read from _items, which starts as the constructor list
 * and is swapped wholesale by dispatchData.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.databinding.AccountItemsLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AccountItemAdapter extends RecyclerView.Adapter<AccountItemAdapter.ViewHolder> {

    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final AccountItemsLayoutBinding binding;

        public void bind(AccountItem item, int position) {
            binding.text.setText(item.getText());
            binding.icon.setImageResource(item.getIcon());

            // getColor() is taken as a color resource id and resolved against the row's context,
            // so the text color and the icon tint share one resolved value.
            int color = ContextCompat.getColor(binding.getRoot().getContext(), item.getColor());

            binding.text.setTextColor(color);
            binding.icon.setColorFilter(color);

            // The listener is set again on every bind because holders are reused across rows. It
            // sends the item's id, not its adapter position.
            binding.getRoot().setOnClickListener(view -> onClick.invoke(item.getId()));
        }

        public ViewHolder(AccountItemsLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private List<AccountItem> _items;
    private final List<AccountItem> items;
    private final Function1<Integer, Unit> onClick;

    /**
     * Replaces the list reference without copying it and redraws every row. Later changes made to
     * the passed list show only after another notify.
     */
    public final void dispatchData(List<AccountItem> newData) {
        _items = newData;
        notifyDataSetChanged();
    }

    public AccountItemAdapter(List<AccountItem> items, Function1<? super Integer, Unit> onClick) {
        this.items = items;
        // The cast narrows the wildcard so invoke can take an Integer. The only value ever passed
        // is an item id.
        this.onClick = (Function1<Integer, Unit>) onClick;

        this._items = items;
    }

    @Override
    public AccountItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AccountItemsLayoutBinding binding = AccountItemsLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new AccountItemAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(AccountItemAdapter.ViewHolder holder, int position) {
        holder.bind(_items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

}
