/*
 * Keeps the queue's id order and the concurrency limit together in one JSON record. Every call
 * runs through io, which holds the mutex and moves to Dispatchers.IO, so a setter's read of the
 * other field and its write of the whole record cannot interleave with another call. Without the
 * file, reads give an empty queue and a limit of 1.
 */
package net.dorrorel.movie.downloader.db

import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** Keeps the queue order and the concurrency limit in folder/queue.json. */
class DownloadQueueFileStorage(private val folder: File) : IDownloadQueueStorage {
    /**
     * queue may be null in a read record, so getQueue passes it through orEmpty.
     */
    private class Stored(val queue: List<Long>?, val maxConcurrent: Int)

    private val gson = Gson()
    private val mutex = Mutex()
    private val file get() = File(folder, "queue.json")

    private fun read(): Stored =
        if (file.exists()) gson.fromJson(file.readText(), Stored::class.java) else Stored(emptyList(), 1)

    private suspend fun <T> io(block: () -> T): T = mutex.withLock { withContext(Dispatchers.IO) { block() } }

    private fun write(stored: Stored) {
        folder.mkdirs()
        val temp = File(folder, "queue.tmp")
        temp.writeText(gson.toJson(stored))
        temp.renameTo(file)
    }

    override suspend fun getQueue(): List<Long> = io { read().queue.orEmpty() }

    override suspend fun setQueue(queue: List<Long>) = io { write(Stored(queue, read().maxConcurrent)) }

    override suspend fun getMaxConcurrent(): Int = io { read().maxConcurrent }

    override suspend fun setMaxConcurrent(count: Int) = io { write(Stored(read().queue, count)) }
}
