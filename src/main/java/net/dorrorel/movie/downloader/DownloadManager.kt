/*
 * Keeps a list of HTTP downloads and runs each as parallel ranged part requests, with the list and
 * each part's offset saved in downloadListDb. boot fills the in-memory _jobs map that every other
 * method reads, so it comes first. resume launches runJob, which calls prepare to probe the
 * server, split or check the parts, check disk space and preallocate the file. runJob then starts
 * one IO coroutine per part via downloadPart and a tick loop that publishes speed. Each job ends
 * by saving a Completed, Paused or Error item, clearing its running entry under mutex and emitting
 * an event.
 */
package net.dorrorel.movie.downloader

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLongArray
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.dorrorel.movie.downloader.db.IDownloadListDb
import net.dorrorel.movie.downloader.downloaditem.DownloadItem
import net.dorrorel.movie.downloader.downloaditem.DownloadJobStatus
import net.dorrorel.movie.downloader.downloaditem.DownloadStatus
import net.dorrorel.movie.downloader.exception.FileChangedException
import net.dorrorel.movie.downloader.exception.NoSpaceInStorageException
import net.dorrorel.movie.downloader.exception.ServerPartIsNotTheSameAsWeExpectException
import net.dorrorel.movie.downloader.exception.TooManyErrorException
import net.dorrorel.movie.downloader.part.Part
import net.dorrorel.movie.downloader.part.PartDownloadStatus
import net.dorrorel.movie.downloader.utils.ExceptionUtils
import net.dorrorel.movie.downloader.utils.IDiskStat
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Tuning shared by all jobs; its values are read again at each use, so changes reach jobs already
 * running.
 */
class DownloadSettings {
    /**
     * Volatile because it is set from callers while job coroutines read it on other threads.
     */
    @Volatile
    private var partitionCount = 4

    /** Parts a new download (or one that starts over) is split into. */
    fun setNewDownloadPartitionCount(count: Int) {
        partitionCount = count
    }

    fun getNewDownloadPartitionCount() = partitionCount

    /** Errors in a row (no byte received between them) after which a job gives up. */
    var maxErrorCount = 10
    /**
     * Milliseconds that retrying waits before each new attempt.
     */
    var retryDelay = 2_000L
    /**
     * Milliseconds between ticks; it is also the divisor in the speed formula, so it must be
     * positive.
     */
    var updateInterval = 500L
}

/**
 * Downloads files over HTTP, each in parts fetched with Range requests side by side. The list of
 * downloads and each part's progress are kept in downloadListDb, so a download goes on after a
 * pause or a restart of the app.
 */
class DownloadManager(
    private val downloadListDb: IDownloadListDb,
    private val diskStat: IDiskStat,
    private val scope: CoroutineScope,
    private val settings: DownloadSettings = DownloadSettings(),
    private val client: OkHttpClient = OkHttpClient(),
) {
    /**
     * In-memory view of one download: the latest item snapshot, the job phase, bytes per second
     * and per-part statuses.
     */
    internal data class JobState(
        val item: DownloadItem,
        val status: DownloadJobStatus = DownloadJobStatus.IDLE,
        val speed: Long = 0,
        val partStatuses: List<PartDownloadStatus> = emptyList(),
    )

    /**
     * Replaced as a whole map on each change, so a collector never sees a half-applied update.
     */
    private val _jobs = MutableStateFlow<Map<Long, JobState>>(emptyMap())
    internal val jobs: StateFlow<Map<Long, JobState>> = _jobs
    /**
     * The buffer lets emit return at once while up to 64 events are still unread by collectors.
     */
    private val events = MutableSharedFlow<DownloadManagerEvents>(extraBufferCapacity = 64)
    /**
     * Holds the live runJob Job per id; an entry exists exactly while that job is running.
     */
    private val running = ConcurrentHashMap<Long, Job>()
    /**
     * Serialises boot, addDownload, resume, deleteDownload and the final bookkeeping of runJob.
     */
    private val mutex = Mutex()
    private var booted = false

    fun getSettings() = settings

    fun getListOfJobsEvents(): Flow<DownloadManagerEvents> = events

    suspend fun boot() = mutex.withLock {
        if (booted) return@withLock
        // A job that was running when the app died is paused now.
        val items = downloadListDb.getAll().map {
            if (it.status != DownloadStatus.Downloading) it
            else it.copy(status = DownloadStatus.Paused).also { paused -> downloadListDb.save(paused) }
        }
        // Replaces the whole map, so downloads added before boot would not be kept.
        _jobs.value = items.associate { it.id to JobState(it) }
        booted = true
    }

    suspend fun addDownload(link: String, folder: String, name: String): Long {
        val item = mutex.withLock {
            // Ids grow with time, so they are never given twice and sort in the order of adding.
            val id = maxOf(System.currentTimeMillis(), (_jobs.value.keys.maxOrNull() ?: 0) + 1)
            DownloadItem(id, link, folder, name).also {
                downloadListDb.save(it)
                _jobs.update { jobs -> jobs + (id to JobState(it)) }
            }
        }
        events.emit(DownloadManagerEvents.OnJobAdded(item))
        return item.id
    }

    /**
     * True from resume until runJob, or the completion handler, removes the entry.
     */
    fun isDownloadActive(id: Long) = running.containsKey(id)

    internal fun getDownloadItem(id: Long) = _jobs.value[id]?.item

    /**
     * Does nothing for an unknown id, a job already running or a completed download.
     */
    suspend fun resume(id: Long) {
        mutex.withLock {
            val item = _jobs.value[id]?.item ?: return
            if (running.containsKey(id) || item.status == DownloadStatus.Completed) return
            publish(id) { it.copy(status = DownloadJobStatus.Resuming) }
            // The job is lazy so it is stored in running before its body runs; otherwise its own
            // removal at the end could happen before the put and leave a stale entry.
            val job = scope.launch(start = CoroutineStart.LAZY) { runJob(item) }
            running[id] = job
            job.invokeOnCompletion {
                // A job cancelled before its body ran leaves no trace of its own.
                if (running.remove(id, job)) publish(id) { state -> state.copy(status = DownloadJobStatus.IDLE) }
            }
            job.start()
        }
    }

    suspend fun pause(id: Long) {
        // Waits until runJob has saved the paused state; does nothing if the job is not running.
        running[id]?.cancelAndJoin()
    }

    suspend fun stopAll() {
        // Cancels all jobs before joining any, so they wind down together; the copy is needed
        // because jobs remove themselves from running as they end.
        running.values.toList().onEach { it.cancel() }.joinAll()
    }

    suspend fun deleteDownload(id: Long, deleteFile: Boolean) {
        // Stopping the job first keeps it from saving the item or writing the file after removal.
        pause(id)
        val item = mutex.withLock {
            val item = _jobs.value[id]?.item ?: return
            downloadListDb.remove(id)
            _jobs.update { it - id }
            item
        }
        if (deleteFile) calculateOutputFile(item).delete()
        events.emit(DownloadManagerEvents.OnJobRemoved(item))
    }

    fun calculateOutputFile(item: DownloadItem) = File(item.folder, item.name)

    /**
     * An unknown id leaves the map unchanged, so a late tick cannot bring back a deleted download.
     */
    private fun publish(id: Long, change: (JobState) -> JobState) =
        _jobs.update { jobs -> jobs[id]?.let { jobs + (id to change(it)) } ?: jobs }

    /** The live progress of one running job. */
    private inner class Run(item: DownloadItem) {
        /**
         * Shared by all parts and reset whenever any part receives bytes, so the limit counts
         * failures in a row across the whole job.
         */
        val errors = AtomicInteger()
        lateinit var item: DownloadItem
        /**
         * Next byte offset to write for each part, written by the part coroutines and read by
         * tick.
         */
        lateinit var current: AtomicLongArray
        lateinit var partStatus: AtomicReferenceArray<PartDownloadStatus>

        init {
            load(item)
        }

        /**
         * Called again by prepare after the parts may have been split anew, resetting offsets to
         * the saved ones.
         */
        fun load(item: DownloadItem) {
            this.item = item
            current = AtomicLongArray(item.parts.map { it.current }.toLongArray())
            partStatus = AtomicReferenceArray(Array(item.parts.size) {
                if (item.parts[it].isCompleted) PartDownloadStatus.Completed else PartDownloadStatus.IDLE
            })
        }

        /**
         * Builds the item with the live offsets copied into its parts.
         */
        fun snapshot(status: DownloadStatus) =
            item.copy(status = status, parts = item.parts.mapIndexed { i, part -> part.copy(current = current[i]) })

        /**
         * A part from 100 whose current offset is 150 adds 50 bytes.
         */
        fun progress() = item.parts.indices.sumOf { current[it] - item.parts[it].from }

        fun statuses() = List(partStatus.length()) { partStatus[it] }

        /**
         * Reruns the block after each IOException until it succeeds; any other exception passes
         * straight through.
         */
        suspend fun <T> retrying(block: suspend () -> T): T {
            while (true) {
                try {
                    return block()
                } catch (e: IOException) {
                    // A pause breaks the connection too; that is no error.
                    currentCoroutineContext().ensureActive()
                    // With maxErrorCount 10 the tenth failure in a row throws.
                    if (errors.incrementAndGet() >= settings.maxErrorCount) throw TooManyErrorException(e)
                    delay(settings.retryDelay)
                }
            }
        }
    }

    private suspend fun runJob(start: DownloadItem) {
        val run = Run(start)
        events.emit(DownloadManagerEvents.OnJobStarting(start))
        val end = try {
            // A failure in any part cancels the other parts and the ticker and is rethrown to the
            // catch below.
            coroutineScope {
                prepare(run)
                publish(start.id) { it.copy(item = run.snapshot(DownloadStatus.Downloading), status = DownloadJobStatus.Downloading) }
                downloadListDb.save(run.snapshot(DownloadStatus.Downloading))
                events.emit(DownloadManagerEvents.OnJobStarted(run.item))
                val ticker = launch { tick(run) }
                // Returns only when every part has finished; the ticker never ends, so it sits
                // outside this scope and is cancelled afterwards.
                coroutineScope {
                    run.item.parts.indices.forEach { launch(Dispatchers.IO) { downloadPart(run, it) } }
                }
                ticker.cancel()
            }
            val done = run.snapshot(DownloadStatus.Completed)
            // With an unknown length (-1), the byte count received becomes the content length.
            val item = if (done.contentLength < 0) done.copy(contentLength = run.progress()) else done
            downloadListDb.save(item)
            DownloadManagerEvents.OnJobCompleted(item)
        } catch (e: Throwable) {
            // NonCancellable lets the state still be saved while the job is being cancelled by a
            // pause.
            withContext(NonCancellable) {
                val normal = ExceptionUtils.isNormalCancellation(e)
                val status = if (normal) DownloadStatus.Paused else DownloadStatus.Error
                // The saved parts belong to another file: the next resume starts over.
                val item = if (e is FileChangedException) run.item.copy(status = status, parts = emptyList())
                else run.snapshot(status)
                for (i in 0 until run.partStatus.length())
                    // Parts that did not finish carry the cause of the stop.
                    if (run.partStatus[i] != PartDownloadStatus.Completed) run.partStatus[i] = PartDownloadStatus.Canceled(e)
                downloadListDb.save(item)
                DownloadManagerEvents.OnJobCanceled(item, e)
            }
        }
        withContext(NonCancellable) {
            // Under the lock, so a resume waiting on the mutex sees the entry gone and the state
            // reset to IDLE with speed 0.
            mutex.withLock {
                publish(start.id) { JobState(end.downloadItem, partStatuses = run.statuses()) }
                running.remove(start.id)
            }
            // Emitted after the entry is removed, so a listener that checks isDownloadActive sees
            // the job as stopped.
            events.emit(end)
        }
    }

    /** Publishes progress and speed every updateInterval, and saves the parts every fourth time. */
    private suspend fun tick(run: Run) {
        var last = run.progress()
        var count = 0
        while (true) {
            delay(settings.updateInterval)
            val progress = run.progress()
            val item = run.snapshot(DownloadStatus.Downloading)
            publish(item.id) {
                // Receiving 250000 bytes in a 500 ms interval gives 250000 * 1000 / 500 = 500000
                // bytes per second.
                it.copy(item = item, speed = (progress - last) * 1000 / settings.updateInterval, partStatuses = run.statuses())
            }
            last = progress
            // With the default interval this saves the offsets every 2 seconds.
            if (++count % 4 == 0) downloadListDb.save(item)
        }
    }

    private class Remote(val length: Long, val supportsRange: Boolean, val etag: String?, val lastModified: String?)

    /**
     * Only validators saved before are compared: a saved ETag of null skips the ETag check.
     */
    private fun isChanged(item: DownloadItem, etag: String?, lastModified: String?) =
        (item.etag != null && etag != item.etag) || (item.lastModified != null && lastModified != item.lastModified)

    /** Checks the file on the server against the saved parts, splits a new download and makes room for it. */
    private suspend fun prepare(run: Run) {
        var item = run.item
        val out = calculateOutputFile(item)
        val remote = run.retrying { probe(item.link) }
        /**
         * Saved parts are only valid for the same length, ETag and Last-Modified.
         */
        if (item.parts.isNotEmpty() &&
            (remote.length != item.contentLength || isChanged(item, remote.etag, remote.lastModified))
        ) throw FileChangedException("${item.link} is not the file that was partly downloaded")
        /**
         * A missing file or a server without ranges means the saved offsets cannot be trusted, so
         * the item gets a new split.
         */
        if (item.parts.isEmpty() || !out.exists() || !remote.supportsRange) {
            val count = if (remote.supportsRange) settings.getNewDownloadPartitionCount() else 1
            item = item.copy(
                contentLength = remote.length, supportsRange = remote.supportsRange,
                etag = remote.etag, lastModified = remote.lastModified, parts = split(remote.length, count),
            )
        }
        val folder = out.absoluteFile.parentFile!!
        folder.mkdirs()
        /**
         * A file of 1000 bytes with 400 already on disk needs 600 more; an unknown length (-1)
         * makes this negative and skips the check.
         */
        val required = item.contentLength - (if (out.exists()) out.length() else 0)
        if (required > 0) {
            val available = diskStat.getRemainingSpace(folder)
            if (available < required) throw NoSpaceInStorageException(required, available)
        }
        run.load(item)
        publish(item.id) { it.copy(item = item, status = DownloadJobStatus.PreparingFile(0), partStatuses = run.statuses()) }
        withContext(Dispatchers.IO) {
            // Preallocates the file so every part can seek to its own offset; an unknown length
            // gives an empty file.
            RandomAccessFile(out, "rw").use { it.setLength(item.contentLength.coerceAtLeast(0)) }
        }
    }

    private fun split(length: Long, count: Int): List<Part> {
        // An unknown length gives one part ending at -1, which downloadPart reads until the stream
        // ends.
        if (length <= 0) return listOf(Part(0, -1, 0))
        // Clamping keeps every part at least one byte long.
        val parts = count.toLong().coerceIn(1, length).toInt()
        // Length 10 and count 4 give size 2 and parts 0-1, 2-3, 4-5 and 6-9, the last taking the
        // remainder.
        val size = length / parts
        return List(parts) {
            val from = it * size
            Part(from, if (it == parts - 1) length - 1 else from + size - 1, from)
        }
    }

    /** Asks for the first byte: a 206 answer tells the length and that ranges are served. */
    private suspend fun probe(link: String) =
        execute(Request.Builder().url(link).header("Range", "bytes=0-0").build()) { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $link")
            val ranged = response.code == 206
            // A 200 answer gives the body length, which can be -1 when unknown.
            val length = if (ranged) contentRange(response)?.third ?: -1 else response.body?.contentLength() ?: -1
            Remote(length, ranged && length > 0, response.header("ETag"), response.header("Last-Modified"))
        }

    /** start, end and total of a "Content-Range: bytes start-end/total" header (total -1 if "*"). */
    private fun contentRange(response: Response): Triple<Long, Long, Long>? {
        val header = response.header("Content-Range") ?: return null
        // Returns null when the header is missing or does not match; a total of "*" becomes -1.
        val match = Regex("""bytes (\d+)-(\d+)/(\d+|\*)""").find(header) ?: return null
        val (start, end, total) = match.destructured
        return Triple(start.toLong(), end.toLong(), total.toLongOrNull() ?: -1)
    }

    private suspend fun downloadPart(run: Run, index: Int) {
        val item = run.item
        val part = item.parts[index]
        val out = calculateOutputFile(item)
        // Completed parts are skipped but still marked Completed below.
        if (!part.isCompleted) run.retrying {
            // Without ranges a broken transfer can only start again from the first byte.
            if (!item.supportsRange) run.current[index] = 0
            val from = run.current[index]
            run.partStatus[index] = PartDownloadStatus.SendGet
            val request = Request.Builder().url(item.link)
            // The range starts at the current offset, so a retry continues where the last attempt
            // stopped.
            if (item.supportsRange) request.header("Range", "bytes=$from-${part.to}")
            execute(request.build()) { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${item.link}")
                if (isChanged(item, response.header("ETag"), response.header("Last-Modified")))
                    throw FileChangedException("${item.link} changed during the download")
                if (item.supportsRange) {
                    val range = contentRange(response)
                    // Writing a different range at this offset would corrupt the neighbouring
                    // parts.
                    if (response.code != 206 || range == null || range.first != from || range.second != part.to)
                        throw ServerPartIsNotTheSameAsWeExpectException(
                            "asked bytes $from-${part.to}, got ${response.code} ${response.header("Content-Range")}"
                        )
                    if (range.third != item.contentLength)
                        throw FileChangedException("${item.link} is ${range.third} bytes now, was ${item.contentLength}")
                }
                run.partStatus[index] = PartDownloadStatus.ReceivingData
                RandomAccessFile(out, "rw").use { file ->
                    file.seek(from)
                    val input = response.body!!.byteStream()
                    val buffer = ByteArray(64 * 1024)
                    // A part ending at 99 stops once offset 100 is reached; an open-ended part
                    // reads until the stream ends.
                    while (part.to < 0 || run.current[index] <= part.to) {
                        val max = if (part.to < 0) buffer.size
                        else minOf(buffer.size.toLong(), part.to + 1 - run.current[index]).toInt()
                        val read = input.read(buffer, 0, max)
                        if (read < 0) break
                        file.write(buffer, 0, read)
                        run.current.addAndGet(index, read.toLong())
                        // Any byte received clears the failure streak.
                        run.errors.set(0)
                    }
                }
                // A short stream becomes an IOException, so retrying asks again from the current
                // offset.
                if (part.to >= 0 && run.current[index] <= part.to) throw IOException("the part ended early")
            }
        }
        run.partStatus[index] = PartDownloadStatus.Completed
    }

    /** Runs the call off the main thread; cancelling the coroutine cancels the call and its reads. */
    private suspend fun <T> execute(request: Request, block: suspend (Response) -> T): T = coroutineScope {
        val call = client.newCall(request)
        // Cancelling the surrounding coroutine cancels the OkHttp call, which breaks a blocking
        // read in progress.
        val watcher = launch {
            try {
                awaitCancellation()
            } finally {
                call.cancel()
            }
        }
        try {
            withContext(Dispatchers.IO) { call.execute().use { block(it) } }
        } finally {
            // Without this, awaitCancellation would keep the scope from ever returning.
            watcher.cancel()
        }
    }
}
