package com.dorrorel.movie.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.koin.android.ext.android.inject

/**
 * Keeps the app in the foreground while downloads run, showing the progress notification.
 * DownloadServiceManager starts and stops it.
 */
class DownloadService : Service() {
    private val serviceManager: DownloadServiceManager by inject()
    private val notification: DownloadManagerNotification by inject()

    override fun onCreate() {
        super.onCreate()
        serviceManager.onServiceStarted(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService, so it must enter the foreground at once. The id is
        // the one the notification updates and closes.
        startForeground(102, notification.createNotification())
        notification.startUpdate()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        notification.stopUpdate()
        serviceManager.onServiceStopped()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
