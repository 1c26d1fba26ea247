/*
 * Lists finished downloads in a RecyclerView, showing each entry's name, its content length as a
 * readable size and a type label, and passing taps to two callbacks: one for the row and one for
 * the cancel icon. The caller supplies the list and can replace it with dispatchData, which
 * redraws all rows. The checkDuo callback is asked during each bind and decides the type label.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.databinding.CompletedDownloadItemLayoutBinding;
import com.dorrorel.movie.utils.downloader.SizeUtilKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.dorrorel.movie.downloader.monitor.CompletedDownloadItemState;

public final class CompletedDownloadAdapter extends RecyclerView.Adapter<CompletedDownloadAdapter.ViewHolder> {
    /**
     * Called with the item whose cancel icon was tapped.
     */
    private final Function1<CompletedDownloadItemState, Unit> onCancel;
    /**
     * Asked on every bind whether the item counts as a combined entry; a true result picks the
     * combined label.
     */
    private final Function1<CompletedDownloadItemState, Boolean> checkDuo;
    private final Function1<CompletedDownloadItemState, Unit> onClick;
    /**
     * Current list; dispatchData replaces it and calls notifyDataSetChanged so every row is bound
     * again.
     */
    private List<CompletedDownloadItemState> _items;

    public CompletedDownloadAdapter(List<CompletedDownloadItemState> items, Function1<? super CompletedDownloadItemState, Unit> onCancel, Function1<? super CompletedDownloadItemState, Boolean> checkDuo, Function1<? super CompletedDownloadItemState, Unit> onClick) {
        this.onCancel = (Function1<CompletedDownloadItemState, Unit>) onCancel;
        this.checkDuo = (Function1<CompletedDownloadItemState, Boolean>) checkDuo;
        this.onClick = (Function1<CompletedDownloadItemState, Unit>) onClick;
        _items = items;
    }

    public final void dispatchData(List<CompletedDownloadItemState> newData) {
        _items = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public void onBindViewHolder(CompletedDownloadAdapter.ViewHolder holder, int position) {
        // The item is read by position from the current list, so the list must not change size
        // without a matching notify call.
        holder.bind(_items.get(position), position);
    }

    @Override
    public CompletedDownloadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CompletedDownloadItemLayoutBinding binding = CompletedDownloadItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final CompletedDownloadItemLayoutBinding binding;

        public ViewHolder(CompletedDownloadItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Forwards a row tap to the adapter's onClick callback; the view argument is not used.
         */
        private final void handleItemClick(CompletedDownloadAdapter adapter, CompletedDownloadItemState item, View view) {
            adapter.onClick.invoke(item);
        }

        private final void handleCancelClick(CompletedDownloadAdapter adapter, CompletedDownloadItemState item, View view) {
            adapter.onCancel.invoke(item);
        }

        /**
         * Listeners are set on every bind, so a recycled holder reports the item it shows now, not
         * one it showed before.
         */
        public final void bind(final CompletedDownloadItemState item, int position) {
            binding.txtTitle.setText(item.getName());
            binding.txtTotalSize.setText(SizeUtilKt.convertSizeToHumanReadable(item.getContentLength()));
            // checkDuo is checked first: when it returns true the label is "video + subtitle"
            // whatever the name. Otherwise the endsWith test against ".srt" chooses between
            // "subtitle" and "video".
            if (checkDuo.invoke(item)){
                binding.txtDownloadType.setText("ویدئو + زیرنویس");
            } else {
                // Only the name's ending is tested, and endsWith is case-sensitive: a name ending
                // in .srt gets the subtitle label, while any other name, including one ending in
                // .SRT, gets the video label.
                if(item.getName().endsWith(".srt")){
                    binding.txtDownloadType.setText("زیرنویس");
                }else {
                    binding.txtDownloadType.setText("ویدئو");
                }
            }

            binding.getRoot().setOnClickListener(view -> handleItemClick(CompletedDownloadAdapter.this, item, view));
            binding.icCancel.setOnClickListener(view -> handleCancelClick(CompletedDownloadAdapter.this, item, view));
        }
    }
}
