/*
 * Registers a runtime broadcast receiver for one stop-all action, with its own app as the only
 * sender. When the broadcast arrives and the queue is active, it stops the queue. Otherwise it
 * launches downloadManager.stopAll() in the given scope. Each call to registerReceiver registers a
 * new receiver object.
 */
package com.dorrorel.movie.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.dorrorel.movie.downloader.DownloadManager
import net.dorrorel.movie.downloader.MainDownloadQueue

class NotificationActionReceiver(
    private val context: Context,
    private val downloadManager: DownloadManager,
    private val queue: MainDownloadQueue,
    private val scope: CoroutineScope
) {
    fun registerReceiver() {
        val receiver = object: BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "net.dorrorel.movie.STOP_ALL_DOWNLOAD" -> {
                        // Only one path runs per broadcast: an active queue is stopped through the
                        // queue, and otherwise the downloads are stopped through the manager.
                        if (queue.isQueueActive()){
                            queue.stop()
                        } else {
                            scope.launch {
                                downloadManager.stopAll()
                            }
                        }
                    }
                }
            }
        }

        // The action added here must match the string checked in onReceive, or the broadcast is
        // never delivered to that branch.
        val filter = IntentFilter()
        filter.addAction("net.dorrorel.movie.STOP_ALL_DOWNLOAD")
        // From Android 14 a receiver registered at run time must say whether other apps may reach it.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }
}
