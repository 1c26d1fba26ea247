/*
 * Coordinates the app's downloads by putting one object in front of a download manager, a main
 * queue, a monitor and a notification helper. boot() must run first: it brings up the folder
 * registry, the queue and the manager in that order, registers the notification receiver, and
 * starts watching activity so the background service is started or stopped to match it. Manual
 * pause and resume are refused while the queue is active, and starting the queue first stops every
 * running download. From construction on, a watcher on mobile data halts everything when the
 * Wi-Fi-only preference is set.
 */
package com.dorrorel.movie.utils.downloader

import android.content.SharedPreferences
import android.util.Log

import com.dorrorel.movie.service.DownloadManagerNotification
import com.dorrorel.movie.service.DownloadServiceManager
import com.dorrorel.movie.service.NotificationActionReceiver

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

import net.dorrorel.movie.downloader.DownloadManager
import net.dorrorel.movie.downloader.MainDownloadQueue
import net.dorrorel.movie.downloader.db.IDownloadListDb
import net.dorrorel.movie.downloader.downloaditem.DownloadItem
import net.dorrorel.movie.downloader.downloaditem.DownloadJobStatus
import net.dorrorel.movie.downloader.monitor.DownloadMonitor

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Dependencies arrive through the constructor, while the three fields injected below are resolved
 * lazily through Koin on first access.
 */
class AlmasMovieDownloadSystem(
    private val downloadManager: DownloadManager,
    private val mainDownloadQueue: MainDownloadQueue,
    private val downloadMonitor: DownloadMonitor,
    val downloadManagerNotification: DownloadManagerNotification,
    private val serviceManager: DownloadServiceManager,
    private val scope: CoroutineScope,
    private val downloadListDB: IDownloadListDb,
    private val foldersRegistry: DownloadFoldersRegistry,
) : KoinComponent {

    /**
     * Set only after every boot step has finished, so if a step throws it stays false and a later
     * boot() runs all the steps again.
     */
    val booted = MutableStateFlow(false)

    val mobileDataFlow: MobileDataFlow by inject()

    val shared: SharedPreferences by inject()

    private val notificationActionReceiver: NotificationActionReceiver by inject()


    // Keeps the download service running while the queue is active or downloads are in progress.
    private fun autoStartService() {
       scope. launch {
            // combine re-evaluates whenever either the queue's active flag or the active download
            // count emits, and stops the service only when both show no work; for example, an
            // inactive queue with a count of 1 still calls start().
            combine(
                mainDownloadQueue.getActiveFlow(),
                downloadMonitor.activeDownloadCount
            ) { isRunning, downloadCount ->
                if (!isRunning && downloadCount <= 0) {
                    println("auto service stopped")
                    serviceManager.stop()
                } else {
                    println("auto service started")
                    serviceManager.start()
                }
            }.launchIn(scope)
        }
    }

    suspend fun boot() {
        if (booted.value) return

        foldersRegistry.boot()
        mainDownloadQueue.boot()
        downloadManager.boot()
        notificationActionReceiver.registerReceiver()
        autoStartService()
        booted.value = true
    }

    val downloadEvents = downloadManager.getListOfJobsEvents()

    suspend fun manualPause(id: Long): Boolean {
        // A false result tells the caller the request was ignored because the queue is active;
        // manualResume follows the same rule.
        if (mainDownloadQueue.isQueueActive()) return false
        downloadManager.pause(id)
        return true
    }

    suspend fun manualResume(id: Long): Boolean {
        if (mainDownloadQueue.isQueueActive()) return false
        downloadManager.resume(id)
        return true
    }

    suspend fun stopAnything() {
        mainDownloadQueue.stop()
        downloadManager.stopAll()
    }

    suspend fun stopQueue() {
        mainDownloadQueue.stop()
    }

    suspend fun startQueue() {
        Log.i("TAG_DOWNLOAD", "request startQueue")
        if (mainDownloadQueue.isQueueActive()) return
        // Downloads already running are stopped before the queue starts, so the queue begins with
        // nothing else in progress.
        downloadManager.stopAll()
        mainDownloadQueue.start()
    }

    suspend fun addDownload(url: String, folder: String, fileName: String): Long {
        return downloadManager.addDownload(url, folder, fileName)
    }


    suspend fun getDownloadItemById(id: Long): DownloadItem? {
        return downloadListDB.getById(id)
    }

    suspend fun getFilePathById(id: Long): File? {
        val item = getDownloadItemById(id)
        // A missing record gives null; otherwise the manager derives the output File from the
        // stored item.
        if (item == null) return null
        return downloadManager.calculateOutputFile(item)
    }


    suspend fun removeDownload(id: Long, deleteFile: Boolean) {
        downloadManager.deleteDownload(id, deleteFile)
    }

    init {
        // Stops active downloads when mobile data takes over and downloads are limited to Wi-Fi.
        scope.launch {
            mobileDataFlow.mobileDataFlow.collect { isActive ->
                if (isActive) {
                    val onlyWifi = shared.getBoolean(
                        "download_only_with_wifi",
                        false
                    )
                    if (onlyWifi) {
                        // Reads the monitor's current list once rather than collecting it, so this
                        // check runs only when the mobile-data flow emits.
                        val downloadList = downloadMonitor.activeDownloadListFlow.value
                        val hasActiveDownload = downloadList.any { it.status is DownloadJobStatus.IsActive }
                        if (hasActiveDownload) {
                            // Halts the queue and every job, not only the active ones found above.
                            stopAnything()
                            val notificationItem = downloadManagerNotification.createNotification(
                                "\u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0628\u0647 \u062f\u0644\u06cc\u0644 \u062e\u0627\u0645\u0648\u0634 \u0634\u062f\u0646 \u0648\u0627\u06cc \u0641\u0627\u06cc \u0645\u062a\u0648\u0642\u0641 \u0634\u062f."
                            )
                            // A new random id is drawn for each notice, and cancelAll is passed as
                            // true.
                            val notificationID = (200..300).random()
                            downloadManagerNotification.notify(
                                id = notificationID,
                                notification = notificationItem,
                                cancelAll = true
                            )
                        }
                    }
                }
            }
        }
    }


}
