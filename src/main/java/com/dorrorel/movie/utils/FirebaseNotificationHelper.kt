/*
 * Registers the app's default notification channel, with vibration turned on. Android 8.0 and
 * later drop notifications posted to a channel that has not been created, so this should run
 * before any notification is shown.
 */
package com.dorrorel.movie.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

class FirebaseNotificationHelper {

    companion object {

        fun Context.createNotificationChannel() {
            // Channels exist only from API 26. Below that, this does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val channel = NotificationChannel(
                    "net.dorrorel.movie",
                    "app notification",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.description = "for receive any messages from server"
                // The pattern alternates wait and vibrate times: 500 ms off, then 500 ms on.
                channel.vibrationPattern = longArrayOf(500, 500)
                channel.enableVibration(true)

                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
