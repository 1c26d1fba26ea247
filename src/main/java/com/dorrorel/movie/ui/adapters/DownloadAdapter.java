/*
 * Shows a list of downloads in a RecyclerView, one row per download with its title, a start/pause
 * icon, size and percent progress, speed and a type label. Callers push fresh lists through
 * dispatchData or dispatchItem. Both hop onto the Activity's UI thread before swapping the list
 * the adapter reads and notifying the view. Taps on a row's cancel or start/pause control go back
 * through the two callbacks given to the constructor, along with that row's download.
 */
package com.dorrorel.movie.ui.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dorrorel.movie.R;
import com.dorrorel.movie.data.model.Download;
import com.dorrorel.movie.databinding.DownloadItemLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    private final Function1<Download, Unit> onStartPauseClicked;
    private final Function1<Download, Unit> onCancel;
    private final Activity activity;
    /**
     * The list every count and bind reads. It starts as the constructor's list and is replaced
     * whole by the dispatch methods.
     */
    private List<Download> _items;
    private final List<Download> items;

    @SuppressWarnings("unchecked")
    public DownloadAdapter(List<Download> items, Function1<? super Download, Unit> onStartPauseClicked,
            Function1<? super Download, Unit> onCancel, Activity activity) {
        super();
        this.items = items;
        // This unchecked cast narrows the wildcard callback types so invoke can take a Download,
        // which a callback over any supertype of Download accepts.
        this.onStartPauseClicked = (Function1<Download, Unit>) onStartPauseClicked;
        this.onCancel = (Function1<Download, Unit>) onCancel;
        this.activity = activity;
        _items = items;
    }

    /**
     * Runs on the UI thread and compares sizes before deciding what to notify. Growing from 3 to 4
     * items notifies an insert at position 3, and any shrink redraws everything. An unchanged size
     * sends no notification, so edits inside existing rows must go through dispatchItem.
     */
    private static void applyNewData(DownloadAdapter adapter, List<Download> newData) {
        int oldSize = adapter._items.size();
        adapter._items = newData;
        if (newData.size() != oldSize) {
            // A larger list means one download was appended at the end
            if (newData.size() > oldSize) {
                adapter.notifyItemInserted(oldSize);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Swaps in the new list and redraws only the row at position, which must be a valid index into
     * newData.
     */
    private static void applyChangedItem(DownloadAdapter adapter, List<Download> newData, int position) {
        adapter._items = newData;
        adapter.notifyItemChanged(position);
    }

    /**
     * Can be called off the main thread, because the swap and the notification are posted to the
     * UI thread together.
     */
    public final void dispatchData(List<Download> newData) {
        activity.runOnUiThread(() -> applyNewData(this, newData));
    }

    public final void dispatchItem(List<Download> newData, int position) {
        activity.runOnUiThread(() -> applyChangedItem(this, newData, position));
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(_items.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DownloadItemLayoutBinding binding = DownloadItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new ViewHolder(binding);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final DownloadItemLayoutBinding binding;

        public ViewHolder(DownloadItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Fills every view of the row from item. Listeners are set again on each bind so a
         * recycled row reports the download it now shows.
         */
        public final void bind(Download item, int position) {
            binding.txtTitle.setText(item.getTitle());
            ImageView imgStartPauseDownload = binding.imgStartPauseDownload;
            // Any status other than these two keeps whatever image the view already has.
            if ("paused".equals(item.getStatus())) {
                imgStartPauseDownload.setImageResource(R.drawable.ic_play_circle);
            } else if ("started".equals(item.getStatus())) {
                imgStartPauseDownload.setImageResource(R.drawable.ic_filler_circle_pause);
            }
            binding.txtDownloadProgressBySize.setText(item.getDownloadProgressBySize());
            TextView txtDownloadProgressPercent = binding.txtDownloadProgressPercent;
            String downloadProgressByPercent = item.getDownloadProgressByPercent();
            // An empty percent string shows as 0%: "" gives "0%" and "42" gives "42%".
            txtDownloadProgressPercent.setText(
                    (downloadProgressByPercent.length() == 0 ? "0" : downloadProgressByPercent) + "%");
            RoundCornerProgressBar downloadProgress = binding.downloadProgress;
            float progress;
            // The bar parses the same percent string, and a blank string yields 0.
            if (!StringsKt.isBlank(item.getDownloadProgressByPercent())) {
                progress = Float.parseFloat(item.getDownloadProgressByPercent());
            } else {
                progress = 0.0F;
            }
            downloadProgress.setProgress(progress);
            if (item.getDownloadSpeed() != null) {
                TextView txtDownloadSpeed = binding.txtDownloadSpeed;
                StringBuilder builder = new StringBuilder();
                String unit;
                // Speed is in KB/s; from 1024 on it is shown in MB/s with one decimal
                if (item.getDownloadSpeed() >= 1024.0) {
                    // Example: 2560 KB/s gives 2560 / 1024 = 2.5, times 10 is 25, which rounds to
                    // 25, and dividing by 10 shows 2.5 MB/s.
                    builder.append(Math.round(item.getDownloadSpeed().doubleValue() / 1024.0 * 10.0) / 10.0);
                    unit = " MB/s";
                } else {
                    builder.append(item.getDownloadSpeed());
                    unit = " KB/s";
                }
                txtDownloadSpeed.setText(builder.append(unit).toString());
            } else {
                // Clearing the text when speed is null keeps a recycled row from showing the
                // previous download's speed.
                binding.txtDownloadSpeed.setText("");
            }
            View icCancel = binding.icCancel;
            // The lambda captures this bind's item, so the callback receives the download
            // currently shown in the row.
            icCancel.setOnClickListener(view -> {
                Log.e("tag", "adapter cancel clicked");
                onCancel.invoke(item);
            });
            View startPauseButton = binding.imgStartPauseDownload;
            startPauseButton.setOnClickListener(view -> {
                Log.e("tag", "adapter play pause clicked");
                onStartPauseClicked.invoke(item);
            });
            TextView txtDownloadType = binding.txtDownloadType;
            String downloadType;
            // The label depends on which links are non-null: both, only getDownloadLink, or
            // otherwise the last label, which also covers the case where both are null.
            if (item.getDownloadLink() != null && item.getSubtitleDownloadLink() != null) {
                downloadType = "\u0648\u06cc\u062f\u0626\u0648 + \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633";
            } else if (item.getDownloadLink() != null) {
                downloadType = "\u0648\u06cc\u062f\u0626\u0648";
            } else {
                downloadType = "\u0632\u06cc\u0631\u0646\u0648\u06cc\u0633";
            }
            txtDownloadType.setText(downloadType);
        }
    }
}
