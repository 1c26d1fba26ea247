package net.dorrorel.movie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.movie.tasks.ApkUpdater;

/**
 * Receives the system download manager's completion broadcast and reads the APK update's status,
 * which records a finished, failed or retried download. The broadcast is held until that is done.
 */
public final class MobileUpdateCompletion extends BroadcastReceiver {
    public static final int requestCode = 40732;

    @Override
    public void onReceive(Context context, Intent intent) {
        PendingResult pendingResult = goAsync();
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                ApkUpdater.getStatus(appContext);
            } finally {
                pendingResult.finish();
            }
        }).start();
    }
}
