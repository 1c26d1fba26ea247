/*
 * Shows a download progress notification with id 102 on the channel
 * "net.dorrorel.movie.downloader". startUpdate starts two coroutines in the given scope. One moves
 * selectedIndex forward every three seconds. The other collects the monitor's active download
 * list, keeps only items that are Downloading, stores the selected one in modelFlow and posts the
 * notification again. createNotification reads modelFlow and builds either a progress view with a
 * Stop All broadcast action or plain "Service Started" text. On Android O and later,
 * initNotificationChannel must run before posting, because both builders use that channel id.
 */
package com.dorrorel.movie.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.utils.downloader.convertSpeedToHumanReadable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.dorrorel.movie.downloader.DownloadManager
import net.dorrorel.movie.downloader.MainDownloadQueue
import net.dorrorel.movie.downloader.downloaditem.DownloadJobStatus
import net.dorrorel.movie.downloader.monitor.DownloadMonitor
import net.dorrorel.movie.downloader.monitor.ProcessingDownloadItemState

class DownloadManagerNotification(
    val context: Context,
    val downloadManager: DownloadManager,
    val queue: MainDownloadQueue,
    val monitor: DownloadMonitor,
    val scope: CoroutineScope,
) {

    /**
     * Created on first use. Only updateNotification uses it; notify and closeNotification each get
     * their own instance.
     */
    val notificationManagerCompat: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(context)
    }

    /**
     * Holds the download shown in the notification. Null means no item is Downloading, so
     * createNotification falls back to plain text.
     */
    private val modelFlow = MutableStateFlow<NotificationModel?>(null)

    companion object {
        /**
         * Init notification channel
         *
         * @param context Context
         */
        fun initNotificationChannel(context: Context) {
            val name = context.getString(R.string.app_name)

            // Notification channels exist only from API 26, so older versions create nothing here
            // and the builder's channel id has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance =
                    NotificationManager.IMPORTANCE_LOW
                val notificationChannel = NotificationChannel(
                    "net.dorrorel.movie.downloader",
                    name,
                    importance
                )
                notificationChannel.enableLights(true)
                notificationChannel.setShowBadge(true)
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    /**
     * Notify the notification
     *
     * @param id Int
     * @param notification Notification
     * @param cancelAll Boolean, cancel all other notifications first
     */
    fun notify(id: Int, notification: Notification, cancelAll: Boolean = false) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        if (cancelAll) {
            // cancelAll removes every notification this app has posted, not only id 102.
            notificationManagerCompat.cancelAll()
        }
        notificationManagerCompat.notify(id, notification)
    }

    fun closeNotification() {
        // 102 is the id updateNotification posts under, so this removes the progress notification.
        NotificationManagerCompat.from(context).cancel(102)
    }

    /**
     * Create the download progress notification
     *
     * @return Notification
     */
    fun createNotification(): Notification {

        // Request code 102 with FLAG_UPDATE_CURRENT makes repeated builds reuse one PendingIntent.
        // Stop All only has an effect if a receiver is registered for this action.
        val stopAll = PendingIntent.getBroadcast(
            context,
            102,
            Intent("net.dorrorel.movie.STOP_ALL_DOWNLOAD"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        // Read once per build, so each notification shows whatever listenToMonitor stored last.
        val model = modelFlow.value
        val action = Intent(context, MainActivity::class.java)
        action.putExtra("to_downloader", true)
        val builder = NotificationCompat.Builder(context, "net.dorrorel.movie.downloader")
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    action,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setSmallIcon(getNotificationIcon())

        if (model != null) {
            val percent = model.percent
            // A maximum of 100 makes percent a determinate value in the range 0 to 100.
            builder.setProgress(100, percent, false)
            builder.setContentTitle(model.name)
            builder.setContentText(model.speed)
            builder.addAction(
                NotificationCompat.Action(
                    0, "Stop All", stopAll
                )
            )
        } else {
            builder.setContentText(getNotificationContentText())
        }

        return builder.build()
    }

    /**
     * The content text of the notification
     *
     * @return String
     */
    private fun getNotificationContentText(): String {
        return "Service Started"
    }

    /**
     * The icon of the notification
     *
     * @return Int
     */
    private fun getNotificationIcon(): Int {
        return R.drawable.ic_cloud_download
    }

    /**
     * Builds a plain text notification with the same tap target but no progress bar or Stop All
     * action. It is not posted here, so the caller chooses the id.
     */
    fun createNotification(text: String): Notification {

        val action = Intent(context, MainActivity::class.java)
        action.putExtra("to_downloader", true)
        val builder = NotificationCompat.Builder(context, "net.dorrorel.movie.downloader")
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    action,
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setSmallIcon(getNotificationIcon())
            .setContentText(text)

        return builder.build()
    }

    fun updateNotification() {
        // Builds a new notification from the current modelFlow on every call and replaces the one
        // shown under id 102.
        notificationManagerCompat.notify(102, createNotification())
    }


    var updateJob: Job? = null


    /**
     * Position in the filtered Downloading list. selectNewIndex wraps it using
     * activeDownloadCount, which can be larger than that list.
     */
    var selectedIndex = 0

    private fun getRandomDownload(list: List<ProcessingDownloadItemState>): ProcessingDownloadItemState? {
        // Tries the current index first, then advances the index and tries again, then takes the
        // first item. For example, with a list of 2, selectedIndex 3 and count 4, the index wraps
        // to 0 and item 0 is returned. An empty list gives null.
        return list.getOrNull(selectedIndex) ?: list.getOrNull(selectNewIndex()) ?: list.firstOrNull()
    }

    fun startUpdate() {
        // Cancelling the previous job first means only one pair of loops runs at a time.
        updateJob?.cancel()
        updateJob = scope.launch {
            // rotate the shown download every few seconds
            launch {
                while (isActive) {
                    // The rotation only changes the selection. The notification shows the new item
                    // only when the monitor emits again.
                    delay(3_000L)
                    selectNewIndex()
                }
            }
            launch {
                try {
                    listenToMonitor()
                } catch (e: Exception) {
                    closeNotification()
                }
            }
        }
    }

    fun stopUpdate() {
        updateJob?.cancel()
        updateJob = null
    }

    internal suspend fun listenToMonitor() {
        // Items are filtered before one is picked, so paused or finished items are never shown.
        monitor.activeDownloadListFlow.map { items ->
            items.filter {
                it.status == DownloadJobStatus.Downloading
            }
        }.collect {
            val random = getRandomDownload(it)
            println("listenToMonitor: $random")
            modelFlow.value = random?.let { down ->
                NotificationModel(
                    name = down.name,
                    percent = down.percent,
                    speed = down.speed.convertSpeedToHumanReadable("s"),
                    )
            }
            // Posts again on every emission, including when random is null, which turns the view
            // back into the "Service Started" text.
            updateNotification()
        }
    }

    fun selectNewIndex(): Int {
        // Counts all active downloads, not only the Downloading ones that listenToMonitor keeps.
        val count = monitor.activeDownloadCount.value.toInt()
        if (count == 0) return -1
        // Wraps around. For example, with count 3 and selectedIndex 2, newIndex becomes 3, which
        // is reset to 0.
        var newIndex = selectedIndex + 1
        if (newIndex >= count) {
            newIndex = 0
        }
        selectedIndex = newIndex
        return selectedIndex
    }

}
