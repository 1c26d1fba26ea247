/*
 * Runs the downloader end to end against a local JDK HttpServer. The server sends a seeded random
 * 300000-byte body in 2048-byte chunks, honouring or ignoring Range requests and failing on demand
 * through volatile fields the tests flip between requests. App wires database, manager, queue and
 * monitor over files in a temporary folder, so a second App over the same folder reloads what the
 * first one saved, as after a process restart. Tests start downloads through the manager or the
 * queue, then poll the monitor's flows or await the manager's job-end event. Finally they compare
 * the file on disk with the served bytes, while ranges logs every request for the resume and retry
 * checks.
 */
package net.dorrorel.movie.downloader

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.dorrorel.movie.downloader.db.DownloadListFileDb
import net.dorrorel.movie.downloader.db.DownloadQueueFileStorage
import net.dorrorel.movie.downloader.downloaditem.DownloadStatus
import net.dorrorel.movie.downloader.exception.FileChangedException
import net.dorrorel.movie.downloader.exception.NoSpaceInStorageException
import net.dorrorel.movie.downloader.exception.TooManyErrorException
import net.dorrorel.movie.downloader.monitor.DownloadMonitor
import net.dorrorel.movie.downloader.utils.IDiskStat
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Robolectric, so that no Android class is touched outside its sandbox (the library itself needs none)
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DownloaderTest {
    /**
     * A fresh folder per test, so list, queue and output files never carry over between tests.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * SupervisorJob keeps one failed download coroutine from cancelling the rest; stopServer
     * cancels the whole scope after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var server: HttpServer

    // What the server does; tests change it between requests.
    @Volatile private var content = Random(1).nextBytes(300_000)
    /**
     * Sent as ETag on every response, failures included; changing it together with content is what
     * marks the file as changed.
     */
    @Volatile private var etag = "\"v1\""
    @Volatile private var ignoreRanges = false
    @Volatile private var failing = false
    /**
     * Sleep in ms after each 2048-byte chunk. At 10 ms a full 300000-byte body takes about 147
     * chunks, roughly 1.5 s, which is long enough to observe progress and pause mid-download.
     */
    @Volatile private var chunkDelay = 10L
    /**
     * One entry per request, "none" when the request had no Range header. Copy-on-write because
     * server threads add entries while the test reads them.
     */
    private val ranges = CopyOnWriteArrayList<String>()

    private val url get() = "http://127.0.0.1:${server.address.port}/film"
    private val out get() = File(tmp.root, "out")

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port; url reads it back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A cached pool serves parallel part requests at the same time instead of one after
        // another.
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { serve(it) }
        server.start()
    }

    @After
    fun stopServer() {
        scope.cancel()
        server.stop(0)
    }

    private fun serve(exchange: HttpExchange) {
        try {
            val body = content
            val range = exchange.requestHeaders.getFirst("Range")
            // Logged before the failure check, so refused requests are counted too.
            ranges += range ?: "none"
            exchange.responseHeaders.add("ETag", etag)
            if (failing) {
                // Length -1 means no body follows the 500 status.
                exchange.sendResponseHeaders(500, -1)
                return
            }
            // For "bytes=100-" the end group is empty, so to stays at body.size - 1 = 299999. The
            // reply is then 206 with 299900 bytes and Content-Range "bytes 100-299999/300000".
            val asked = range?.let { Regex("""bytes=(\d+)-(\d*)""").find(it) }
            var from = 0
            var to = body.size - 1
            if (asked != null && !ignoreRanges) {
                from = asked.groupValues[1].toInt()
                asked.groupValues[2].toIntOrNull()?.let { to = it }
                exchange.responseHeaders.add("Content-Range", "bytes $from-$to/${body.size}")
                exchange.sendResponseHeaders(206, (to - from + 1).toLong())
            } else exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { stream ->
                while (from <= to) {
                    val count = minOf(2048, to - from + 1)
                    stream.write(body, from, count)
                    stream.flush()
                    from += count
                    // Pacing keeps a download running long enough for tests to see progress and
                    // pause it.
                    Thread.sleep(chunkDelay)
                }
            }
        } catch (_: IOException) {
            // the client went away (a pause)
        } finally {
            exchange.close()
        }
    }

    /** The downloader as the app wires it, over the files in tmp (a second one is the app after a restart). */
    private inner class App(space: Long = Long.MAX_VALUE) {
        /**
         * Every App in a test uses the same list and queue paths, which is what lets a second App
         * reload the first one's state.
         */
        val db = DownloadListFileDb(File(tmp.root, "list"))
        /**
         * Short retry delay and update interval keep the tests quick. maxErrorCount 3 is the
         * number tooManyErrorsCancelTheDownload checks its request count against.
         */
        val settings = DownloadSettings().apply { retryDelay = 10; updateInterval = 50; maxErrorCount = 3 }
        /**
         * The disk-stat lambda reports space as the free bytes, so App(space = 1_000) has less
         * room than the 300000-byte file.
         */
        val manager = DownloadManager(db, IDiskStat { space }, scope, settings)
        val queue = MainDownloadQueue(manager, DownloadQueueFileStorage(File(tmp.root, "queue")), scope)
        val monitor = DownloadMonitor(manager, queue, scope)

        /**
         * Returns the App itself, so App().boot() yields a ready instance in one expression.
         */
        suspend fun boot() = apply {
            queue.boot()
            manager.boot()
        }

        /** Runs action and returns the event that ends the job it starts. */
        suspend fun endOf(action: suspend () -> Unit): DownloadManagerEvents = coroutineScope {
            // UNDISPATCHED runs the block at once, up to its first suspension inside first. The
            // events are therefore already being collected before action runs, and an end event
            // emitted during action is not missed.
            val end = async(start = CoroutineStart.UNDISPATCHED) {
                manager.getListOfJobsEvents().first {
                    it is DownloadManagerEvents.OnJobCompleted || it is DownloadManagerEvents.OnJobCanceled
                }
            }
            action()
            // Fails the test after 10 s instead of hanging when no job ends.
            withTimeout(10_000) { end.await() }
        }
    }

    /**
     * Polls every 10 ms; withTimeout throws after 10 s, which fails the test.
     */
    private suspend fun waitFor(condition: () -> Boolean) = withTimeout(10_000) {
        while (!condition()) delay(10)
    }

    @Test
    fun downloadsInPartsPausesAndGoesOnAfterARestart() = runBlocking {
        // Slower chunks, so the download is still running when it reaches 30 percent.
        chunkDelay = 20
        val first = App().boot()
        val id = first.manager.addDownload(url, out.path, "film.mp4")
        waitFor { id in first.queue.queue }
        first.queue.start()
        waitFor { (first.monitor.activeDownloadListFlow.value.singleOrNull()?.percent ?: 0) >= 30 }
        // Four parts show that the file was split, which a server honouring Range allows.
        assertEquals(4, first.monitor.activeDownloadListFlow.value.single().parts.size)

        first.queue.stop()
        // Both the monitor's count and the manager must agree the job has stopped before the saved
        // item is read.
        waitFor { first.monitor.activeDownloadCount.value == 0 && !first.manager.isDownloadActive(id) }
        val saved = first.db.getById(id)!!
        assertEquals(DownloadStatus.Paused, saved.status)
        // At least one unfinished part, so the restart has something to resume.
        assertTrue(saved.parts.any { !it.isCompleted })

        // A new process: list, parts and queue come back from disk and each part goes on where it stopped.
        val asked = ranges.size
        val second = App().boot()
        assertEquals(listOf(id), second.queue.queue)
        second.queue.start()
        waitFor { second.monitor.completedDownloadListFlow.value.map { it.id } == listOf(id) }
        assertArrayEquals(content, File(out, "film.mp4").readBytes())
        // Each "bytes=N-…" maps to N, so "bytes=75000-149999" becomes 75000. Any "bytes=0-0"
        // request is dropped, leaving only the offsets the parts asked with.
        val resumedFrom = ranges.drop(asked).filter { it != "bytes=0-0" }.map { it.substringAfter('=').substringBefore('-').toLong() }
        // Each unfinished part must resume exactly from its saved current offset, with no extra
        // and no missing request.
        assertEquals(saved.parts.filter { !it.isCompleted }.map { it.current }.sorted(), resumedFrom.sorted())
        waitFor { !second.queue.isQueueActive() }
        assertTrue(second.monitor.activeDownloadListFlow.value.isEmpty())
    }

    @Test
    fun aServerThatIgnoresRangesIsDownloadedInOnePiece() = runBlocking {
        ignoreRanges = true
        val app = App().boot()
        val id = app.manager.addDownload(url, out.path, "a.bin")
        // endOf starts listening before resume, so even a quick finish is caught.
        val end = app.endOf { app.manager.resume(id) }
        assertTrue(end is DownloadManagerEvents.OnJobCompleted)
        // A 200 reply leaves a single part covering the whole file.
        assertEquals(1, end.downloadItem.parts.size)
        assertArrayEquals(content, File(out, "a.bin").readBytes())
    }

    @Test
    fun aFileChangedOnTheServerFailsTheResumeAndThenStartsOver() = runBlocking {
        val app = App().boot()
        val id = app.manager.addDownload(url, out.path, "a.bin")
        app.manager.resume(id)
        // Waits for some progress, so the pause leaves a partial download tied to ETag v1.
        waitFor { (app.monitor.activeDownloadListFlow.value.singleOrNull()?.progress ?: 0) > 0 }
        app.manager.pause(id)
        // New bytes and ETag v2 together, so the resume meets a different file at the same url.
        content = Random(2).nextBytes(300_000)
        etag = "\"v2\""

        val failed = app.endOf { app.manager.resume(id) } as DownloadManagerEvents.OnJobCanceled
        assertTrue(failed.e is FileChangedException)
        // The monitor marks the failed item with error after the cancel event.
        waitFor { app.monitor.activeDownloadListFlow.value.singleOrNull()?.error == true }
        // The next resume starts over and must end with the new bytes on disk.
        assertTrue(app.endOf { app.manager.resume(id) } is DownloadManagerEvents.OnJobCompleted)
        assertArrayEquals(content, File(out, "a.bin").readBytes())
    }

    @Test
    fun tooManyErrorsCancelTheDownload() = runBlocking {
        failing = true
        val app = App().boot()
        val id = app.manager.addDownload(url, out.path, "a.bin")
        val end = app.endOf { app.manager.resume(id) } as DownloadManagerEvents.OnJobCanceled
        assertTrue(end.e is TooManyErrorException)
        assertEquals(DownloadStatus.Error, end.downloadItem.status)
        // Three requests in all, matching maxErrorCount = 3 in App.
        assertEquals(3, ranges.size)
    }

    @Test
    fun notEnoughSpaceCancelsTheDownload() = runBlocking {
        val app = App(space = 1_000).boot()
        val id = app.manager.addDownload(url, out.path, "a.bin")
        val end = app.endOf { app.manager.resume(id) } as DownloadManagerEvents.OnJobCanceled
        assertTrue(end.e is NoSpaceInStorageException)
        // No output file is left when the space check fails.
        assertFalse(File(out, "a.bin").exists())
    }

    @Test
    fun theQueueRunsAtMostMaxConcurrentDownloads() = runBlocking {
        val app = App().boot()
        app.queue.setMaxConcurrent(2)
        // Distinct paths /film1 to /film4; the context at "/" serves the same body to each.
        val ids = (1..4).map { app.manager.addDownload("$url$it", out.path, "f$it.bin") }
        waitFor { app.queue.queue == ids }
        var most = 0
        app.queue.start()
        waitFor {
            // Sampled every 10 ms: the highest number of jobs active at once. It must reach 2 and
            // never pass it.
            most = maxOf(most, ids.count { app.manager.isDownloadActive(it) })
            app.monitor.completedDownloadListFlow.value.size == 4
        }
        assertEquals(2, most)
        waitFor { !app.queue.isQueueActive() }
        (1..4).forEach { assertArrayEquals(content, File(out, "f$it.bin").readBytes()) }
    }
}
