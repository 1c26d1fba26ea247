package com.dorrorel.movie.service;

/**
 * The Notification's delay to change shown item.
 */
public final class DownloadManagerNotificationKt {
    public static final long NOTIFICATION_CHANGE_ITEM_DELAY = 3000L;
}
