/*
 * Turns incoming push messages into a system notification. handleIntent reads the title, body,
 * url, image and sound from the message extras, and posts something only when the title is
 * non-empty. Tapping the notification opens the url in a viewing app when one is present,
 * otherwise MainActivity. With an image, posting waits until Glide has loaded it as the large
 * icon. Every notification uses id 900, so each new one replaces the one shown before.
 */
package com.dorrorel.movie.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)

    }

    override fun handleIntent(intent: Intent) {
        Log.e("tag", intent.extras.toString())
        val title = intent.extras?.getString("gcm.notification.title")
        val body = intent.extras?.getString("gcm.notification.body")

        // A missing or empty title skips the whole notification, even if body or url are set.
        if (title != null && title.isNotEmpty()) {
            val url = intent.extras?.getString("url")
            val image = intent.extras?.getString("image")
            val sound = intent.extras?.getString("gcm.notification.sound")

            val notificationManager: NotificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Both branches use request code 0 with FLAG_UPDATE_CURRENT, so a matching earlier
            // pending intent is updated rather than duplicated.
            val pendingIntent = if (url != null) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                val intent = Intent(applicationContext, MainActivity::class.java)
                PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }

            // On Android 8 and later this id must match a registered channel for the notification
            // to appear.
            val builder = NotificationCompat.Builder(applicationContext, "net.dorrorel.movie")
            builder.setContentTitle(title)
            builder.setContentText(body)
            builder.setSmallIcon(R.mipmap.ic_launcher_round)
            // Only takes effect before Android 8; from then on, the channel's importance decides.
            builder.priority = NotificationCompat.PRIORITY_HIGH
            builder.setAutoCancel(true)
            builder.setContentIntent(pendingIntent)

            if (image != null) {
                // Load the image as the large icon before posting the notification
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(image)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            builder.setLargeIcon(resource)
                            // Runs only after the bitmap is ready, so the notification appears
                            // later than in the no-image path.
                            notificationManager.notify(900, builder.build())
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            } else {
                notificationManager.notify(900, builder.build())
            }
        }
    }
}
