package net.dorrorel.movie.jobs

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.os.Environment
import android.widget.TextView
import com.dorrorel.movie.TestServer
import com.dorrorel.movie.jobs.TitlesPlayerTest
import com.dorrorel.movie.server.MovieServer
import net.dorrorel.movie.StableDownloadService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** Downloads (issue 20) and the internal player (issue 21): from a title's files to the queue, the device and the player. */
@Config(shadows = [TitlesPlayerTest.ClockedAudioTrack::class])
class DownloadsPlayerJobsTest : JavaJobTest() {
    private var service: ServiceController<StableDownloadService>? = null
    private val folder get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SampleCinema/بندر آرام")

    @After
    fun stopService() {
        MovieServer.slowFiles = 0
        service?.destroy()
    }

    @Test
    fun aFilmIsQueuedDownloadedByteForByteAndListedInTheFilesTab() {
        device()
        openTitle("بندر آرام")
        tapNth("دانلود", 0) // 480p
        tap("ویدئو + زیرنویس")
        tap("دانلودها")
        waitFor("the pair in the queue") { has("The.Quiet.Harbor.2019.480p.mkv") && has("The.Quiet.Harbor.2019.480p.srt") }
        tap("شروع صف")
        runService()
        waitFor("the queue to finish") { has("صف دانلود خالی است") }
        assertArrayEquals(fetch("dl/101-480p.mkv"), File(folder, "The.Quiet.Harbor.2019.480p.mkv").readBytes())
        assertArrayEquals(fetch("dl/101-480p.fa.srt"), File(folder, "The.Quiet.Harbor.2019.480p.srt").readBytes())
        tap("دانلود شده‌ها")
        waitFor("the title's folder in the files tab") { has("بندر آرام") && has("۲ فایل") }
        tap("بندر آرام")
        waitFor("the film and its subtitle in the folder") { has("The.Quiet.Harbor.2019.480p.mkv") && has("The.Quiet.Harbor.2019.480p.srt") }
    }

    @Test
    fun theQueueStopsAndGoesOnFromWhereTheFileStopped() {
        downloadSlowly()
        tap("توقف صف")
        waitFor("the queue stopped") { has("شروع صف") }
        idle(1500)
        val part = progress()
        idle(1500)
        assertEquals(part, progress())
        assertTrue(part in 1..99)
        MovieServer.slowFiles = 0
        tap("شروع صف")
        if (shadowOf(context as Application).peekNextStartedService() != null) runService()
        waitFor("the queue to finish") { has("صف دانلود خالی است") }
        assertArrayEquals(fetch("dl/101-480p.mkv"), File(folder, "The.Quiet.Harbor.2019.480p.mkv").readBytes())
    }

    @Test
    fun aDownloadIsDeletedWithItsPartOnlyOnceTheQueueIsStopped() {
        downloadSlowly()
        longPress("The.Quiet.Harbor.2019.480p.mkv")
        waitFor("the refusal") { has("ابتدا صف را متوقف کنید.") }
        tap("توقف صف")
        waitFor("the queue stopped") { has("شروع صف") }
        val part = File(folder, "The.Quiet.Harbor.2019.480p.mkv")
        assertTrue(part.exists())
        longPress("The.Quiet.Harbor.2019.480p.mkv")
        tap("حذف (۱)")
        tap("حذف آیتم‌ها") // the dialog's confirm button
        waitFor("the queue to empty") { has("صف دانلود خالی است") }
        assertFalse(part.exists())
    }

    @Test
    fun aFilmPlaysInTheInternalPlayerWithItsSubtitleAndResumesWhereItWasLeft() {
        openTitle("بندر آرام")
        tapNth("پخش", 0) // 480p
        waitFor("the player") { activity.playerManager != null }
        val player = activity.playerManager.player
        val uri = player.currentMediaItem!!.localConfiguration!!.uri.toString()
        assertTrue(uri, uri.startsWith("https://127.0.0.1:") && "/dl/101-480p.mkv?exp=" in uri && "&sig=" in uri)
        waitFor("the Persian subtitle") { activity.subtitleView.text.toString() == "زیرنویس فارسی 480p" }
        waitFor("six seconds played") { player.currentPosition >= 6200 }
        assertNull(player.playerError)
        activity.onBackPressed() // the user leaves the player
        idle(1000)
        tapNth("پخش", 0)
        waitFor("the player again") { activity.playerManager != null && activity.playerManager.player !== player }
        waitFor("playback to resume at the sixth second", timeoutMs = 3000) { activity.playerManager.player.currentPosition >= 6000 }
    }

    @Test
    fun aStreamLinkThatExpiresEndsPlaybackWithTheExpiryNotice() {
        MovieServer.slowFiles = 8_000 // the player still fetches the file when its link expires
        openTitle("بندر آرام")
        tapNth("پخش", 0)
        waitFor("the film playing") { activity.playerManager != null && activity.playerManager.player.currentPosition > 0 }
        rest.expireTokens()
        if (!has("10↻")) activity.playerView.performClick()
        tap("10↻")
        waitFor("the expiry notice") { has("لینک پخش منقضی شد") }
    }

    /** Queues the film's 480p video and starts the queue on a slow network: it is still downloading on return. */
    private fun downloadSlowly() {
        device()
        openTitle("بندر آرام")
        tapNth("دانلود", 0)
        tap("فقط ویدئو")
        MovieServer.slowFiles = 20_000
        tap("دانلودها")
        waitFor("the film in the queue") { has("The.Quiet.Harbor.2019.480p.mkv") }
        tap("شروع صف")
        runService()
        waitFor("part of the file downloading") { has("توقف صف") && progress() in 1..99 }
    }

    /** A device with shared storage the app may use (all-files access) and notifications allowed. */
    private fun device() {
        shadowOf(context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun openTitle(name: String) {
        startLoggedIn()
        waitFor("home") { has(name) }
        tap(name)
        waitFor("the title's files") { has("کیفیت‌ها") && has("دانلود") }
    }

    /** Taps the [n]th view (in screen order) that shows exactly [text]. */
    private fun tapNth(text: String, n: Int) {
        views().filterIsInstance<TextView>().filter { it.text.toString() == text }[n].performClick()
        idle()
    }

    /** The percentage the queue's first row shows, or -1. */
    private fun progress() = texts().firstNotNullOfOrNull { Regex("^(\\d+)%  \\|").find(it)?.groupValues?.get(1)?.toInt() } ?: -1

    /** Runs the download service the app asked the system to start, as the system would. */
    private fun runService() {
        val app = shadowOf(context as Application)
        waitFor("the download service to be asked for") { app.peekNextStartedService()?.component?.className == StableDownloadService::class.java.name }
        service = Robolectric.buildService(StableDownloadService::class.java, app.nextStartedService).create().startCommand(0, 1)
    }

    /** The bytes the server hands out at [path]. */
    private fun fetch(path: String) = URL("http://127.0.0.1:${TestServer.port}/$path").readBytes()
}
