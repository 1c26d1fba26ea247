/*
 * Builds and posts one ongoing, silent, low-priority download notification with a progress bar at
 * 0 of 100; tapping it opens MainActivity with the to_downloader extra set to true.
 * RunNotification fills the public fields with the manager, the builder and the built
 * notification, so those fields stay null until it has run once. It always posts under
 * NotificationID, so any later notify with that ID replaces this notification instead of adding a
 * second one.
 */
package com.dorrorel.movie.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dorrorel.movie.MainActivity;
import com.dorrorel.movie.R;

public class NotificationHelper {
    public static final int NotificationID = 1005;
    public NotificationCompat.Builder mBuilder;
    public NotificationManager notificationManager;
    public Notification notification;
    public RemoteViews contentView;

    public void RunNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and above this channel ID is replaced by the channel created below, so there
        // the notification is posted on channel_id.
        mBuilder = new NotificationCompat.Builder(context, "notify_001");

        mBuilder.setContentTitle("Downloading");
        mBuilder.setProgress(100, 0, false);
        mBuilder.setContentText("Download in progress");
        mBuilder.setSmallIcon(R.drawable.ic_cloud_download);
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);

        mBuilder.setSound(null);
        mBuilder.setDefaults(0);

        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        mBuilder.build().flags = -1;

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("to_downloader", true);

        // FLAG_IMMUTABLE is added only from API 23, where it exists; FLAG_UPDATE_CURRENT refreshes
        // the extras of an existing PendingIntent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        // Notification channels exist only from API 26; this one gets low importance with no
        // vibration and no sound, matching the builder's silent settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_id";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "download",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId(channel.getId());

        }

        notification = mBuilder.build();
        notificationManager.notify(NotificationID, notification);
    }
}
