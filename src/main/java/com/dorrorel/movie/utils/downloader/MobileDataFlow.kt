/*
 * Exposes whether the active network is a connected mobile connection as a Flow of booleans.
 * Collecting it first sends the current state, then registers a connectivity broadcast receiver
 * that re-checks and sends on each broadcast; cancelling collection unregisters that receiver.
 */
package com.dorrorel.movie.utils.downloader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

class MobileDataFlow(private val context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val scope = CoroutineScope(Dispatchers.Main)
    private val mobileDataIntentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

    /**
     * Cold flow: each collector registers its own receiver and gets its own initial value.
     */
    val mobileDataFlow: Flow<Boolean> = callbackFlow {
        val initialState = isMobileDataEnabled()
        channel.trySend(initialState)

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                    val isMobileDataEnabled = isMobileDataEnabled()
                    // trySend drops the value instead of suspending when the channel cannot take
                    // it.
                    scope.launch { channel.trySend(isMobileDataEnabled) }
                }
            }
        }

        context.registerReceiver(receiver, mobileDataIntentFilter)

        awaitClose {
            context.unregisterReceiver(receiver)
        }
    }

    private fun isMobileDataEnabled(): Boolean {
        val networkInfo = connectivityManager.activeNetworkInfo
        // False when offline, or on Wi-Fi or any other non-mobile network type.
        return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_MOBILE
    }
}
