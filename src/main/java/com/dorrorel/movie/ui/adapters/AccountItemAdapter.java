package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.databinding.AccountItemsLayoutBinding;

import java.util.List;

import lf.w_2;

import xf.l_2;

public final class AccountItemAdapter extends RecyclerView.Adapter<AccountItemAdapter.ViewHolder> {

    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final AccountItemsLayoutBinding binding;

        public void bind(AccountItem item, int position) {
            binding.text.setText(item.getText());
            binding.icon.setImageResource(item.getIcon());

            int color = q2.a_2.b(binding.getRoot().getContext(), item.getColor());

            binding.text.setTextColor(color);
            binding.icon.setColorFilter(color);

            binding.getRoot().setOnClickListener(view -> onClick.invoke(item.getId()));
        }

        public ViewHolder(AccountItemsLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private List<AccountItem> _items;
    private final List<AccountItem> items;
    private final l_2<Integer, w_2> onClick;

    public final void dispatchData(List<AccountItem> newData) {
        _items = newData;
        notifyDataSetChanged();
    }

    public AccountItemAdapter(List<AccountItem> items, l_2<? super Integer, w_2> onClick) {
        this.items = items;
        this.onClick = (l_2<Integer, w_2>) onClick;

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
