/*
 * Displays a list of notification strings, one text row each, with no click handling and no method
 * to replace the list. The adapter reads the list it was given directly, so changes made to it
 * elsewhere show only once the RecyclerView is told to refresh.
 */
package com.dorrorel.movie.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.databinding.NotificationItemLayoutBinding;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * Held by reference. Both the row count and the bound text come from it.
     */
    private final List<String> notifications;

    public NotificationAdapter(List<String> notifications) {
        Intrinsics.checkNotNullParameter(notifications, "notifications");
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return this.notifications.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing false for attachToParent lets RecyclerView add the row view itself, while the
        // parent still supplies layout params.
        NotificationItemLayoutBinding binding = NotificationItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…nt.context),parent,false)");
        return new ViewHolder(binding);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind((String) this.notifications.get(position));
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final NotificationItemLayoutBinding binding;

        public ViewHolder(NotificationItemLayoutBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(String notification) {
            Intrinsics.checkNotNullParameter(notification, "notification");
            // Each bind overwrites the text, so a recycled row shows only its current
            // notification.
            this.binding.txtNotification.setText(notification);
        }

    }
}
