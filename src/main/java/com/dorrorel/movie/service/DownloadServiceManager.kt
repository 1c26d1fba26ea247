/*
 * Starts or stops DownloadService from a single boolean StateFlow. start() and stop() only set
 * that flag, and a collector running in the given scope reacts to each change. It switches to the
 * main thread and then starts the service (as a foreground service from API 26) or stops it. The
 * service reports itself through onServiceStarted and onServiceStopped, which keep or clear the
 * held reference.
 */
package com.dorrorel.movie.service

import android.content.Context
import android.content.Intent
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DownloadServiceManager(
    val context: Context,
    val notificationManager: DownloadManagerNotification,
    val scope: CoroutineScope
) {
    @Volatile
    private var service: DownloadService? = null

    /**
     * StateFlow ignores a value equal to the current one, so two start() calls in a row give a
     * single start. Its initial false is collected first, so stopService runs once as soon as
     * collection begins.
     */
    private val _serviceState = MutableStateFlow(false)

    init {
        scope.launch {
            _serviceState.onEach { shouldRun ->
                val intent = Intent(context, DownloadService::class.java)

                // The start and stop calls on the service are made on the main thread.
                withContext(Dispatchers.Main) {
                    if (shouldRun) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent)
                        } else {
                            context.startService(intent)
                        }
                    } else {
                        context.stopService(intent)
                    }
                }
            }.launchIn(scope)
        }
    }

    fun onServiceStarted(service: DownloadService) {
        this.service = service
    }

    fun onServiceStopped() {
        this.service = null
    }

    fun start() {
        _serviceState.value = true
    }

    fun stop() {
        _serviceState.value = false
    }
}
