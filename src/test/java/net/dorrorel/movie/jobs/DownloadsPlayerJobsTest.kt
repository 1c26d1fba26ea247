/*
 * Drives the app end to end under Robolectric against the local test server to check the download
 * queue, the downloaded-files explorer, log sharing, the external-downloader handoff and the
 * internal player. A test grants storage and notification access with device() when it writes to
 * shared storage, then opens a title from the logged-in home screen. It taps views by their text
 * and waits until the expected text is on screen. Queued downloads only move once runService
 * builds the StableDownloadService that the app asked the system to start. Saved files are
 * compared byte for byte with what the server serves for the same file, and stopService resets the
 * server flags these tests change.
 */
package net.dorrorel.movie.jobs

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.downloads.queue.DownloadLog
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

/** Downloads and the internal player: from a title's files to the queue, the device and the player. */
@Config(shadows = [TitlesPlayerTest.ClockedAudioTrack::class])
class DownloadsPlayerJobsTest : JavaJobTest() {
    /**
     * Set by runService and kept so stopService can destroy the service; it stays null in tests
     * that never run the queue.
     */
    private var service: ServiceController<StableDownloadService>? = null
    /**
     * A getter, so it is built on each access; the episode test goes through its parentFile, so
     * series folders sit beside this film's folder.
     */
    private val folder get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SampleCinema/بندر آرام")

    @After
    fun stopService() {
        // A slow or externally gated server left over from one test would slow down or redirect
        // the downloads of the next.
        MovieServer.slowFiles = 0
        MovieServer.externalDownload = false
        // The safe call covers tests that never built the service.
        service?.destroy()
    }

    @Test
    fun aFilmIsQueuedDownloadedByteForByteAndListedInTheFilesTab() {
        // Downloads write to shared storage, so the device needs all-files access before the first
        // one is queued.
        device()
        openTitle("بندر آرام")
        tapNth("دانلود", 0) // 480p
        tap("ویدئو + زیرنویس")
        tap("دانلودها")
        // Choosing video plus subtitle queues two rows, named after the release with .mkv and
        // .srt.
        waitFor("the pair in the queue") { has("The.Quiet.Harbor.2019.480p.mkv") && has("The.Quiet.Harbor.2019.480p.srt") }
        tap("شروع صف")
        // Tapping start only asks the system for the service; nothing downloads until runService
        // builds and starts it.
        runService()
        waitFor("the queue to finish") { has("صف دانلود خالی است") }
        // The subtitle is served as .fa.srt but saved under the release name with .srt only.
        assertArrayEquals(fetch("dl/101-480p.mkv"), File(folder, "The.Quiet.Harbor.2019.480p.mkv").readBytes())
        assertArrayEquals(fetch("dl/101-480p.fa.srt"), File(folder, "The.Quiet.Harbor.2019.480p.srt").readBytes())
        tap("دانلود شده‌ها")
        // The title's folder row shows the count of the two files inside it.
        waitFor("the title's folder in the files tab") { has("بندر آرام") && has("۲ فایل") }
        tap("بندر آرام")
        waitFor("the film and its subtitle in the folder") { has("The.Quiet.Harbor.2019.480p.mkv") && has("The.Quiet.Harbor.2019.480p.srt") }
    }

    @Test
    fun theQueueStopsAndGoesOnFromWhereTheFileStopped() {
        // Returns with the film partly downloaded and the queue running.
        downloadSlowly()
        tap("توقف صف")
        waitFor("the queue stopped") { has("شروع صف") }
        // The second idle and reading check that a stopped queue moves no more bytes; a transfer
        // still running would change the percentage.
        idle(1500)
        val part = progress()
        idle(1500)
        assertEquals(part, progress())
        // A value between 1 and 99 shows a partial file, so starting again has something to
        // continue from.
        assertTrue(part in 1..99)
        // Back at full speed, so the rest finishes within the wait.
        MovieServer.slowFiles = 0
        tap("شروع صف")
        // Restarting may not raise a new service start, and runService would fail after its 30 s
        // wait if no request were pending.
        if (shadowOf(context as Application).peekNextStartedService() != null) runService()
        waitFor("the queue to finish") { has("صف دانلود خالی است") }
        // A resumed file whose parts were joined with a gap or an overlap would fail this
        // comparison.
        assertArrayEquals(fetch("dl/101-480p.mkv"), File(folder, "The.Quiet.Harbor.2019.480p.mkv").readBytes())
    }

    @Test
    fun aDownloadIsDeletedWithItsPartOnlyOnceTheQueueIsStopped() {
        downloadSlowly()
        longPress("The.Quiet.Harbor.2019.480p.mkv")
        // While the queue runs, a long press is turned down with a notice instead of starting a
        // selection.
        waitFor("the refusal") { has("ابتدا صف را متوقف کنید.") }
        tap("توقف صف")
        waitFor("the queue stopped") { has("شروع صف") }
        // The partial file already exists under its final name in the title's folder.
        val part = File(folder, "The.Quiet.Harbor.2019.480p.mkv")
        assertTrue(part.exists())
        longPress("The.Quiet.Harbor.2019.480p.mkv")
        tap("حذف (۱)")
        tap("حذف آیتم‌ها") // the dialog's confirm button
        waitFor("the queue to empty") { has("صف دانلود خالی است") }
        // Deleting the row also removes the partial file from disk.
        assertFalse(part.exists())
    }

    @Test
    fun aFileLeftDownloadingWhenTheAppEndedIsTakenUpAgainWhenTheQueueRuns() {
        device()
        openTitle("بندر آرام")
        tapNth("دانلود", 0) // 480p
        tap("فقط ویدئو")
        // the app ended during the transfer: the item still says downloading and the queue still says running
        app.downloads.queue.DownloadQueueStore.updateItem(context, app.downloads.queue.DownloadQueueStore.getAllItems(context).single().id, app.ui.DownloadStateUpdater(1))
        // Writes the downloader's own preferences directly; commit writes synchronously, so the
        // state is stored before the next tap reads it.
        context.getSharedPreferences("stable_downloader", 0).edit().putBoolean("running", true).putString("mode", "queue").commit()
        tapNth("دانلود", 1) // 720p, which starts the queue
        tap("فقط ویدئو")
        // The service has to take up both the item left downloading and the new 720p one.
        runService()
        tap("دانلودها")
        waitFor("the queue to finish") { has("صف دانلود خالی است") }
        // Only the 480p file is checked: it must come out complete rather than stay stuck in its
        // downloading state.
        assertArrayEquals(fetch("dl/101-480p.mkv"), File(folder, "The.Quiet.Harbor.2019.480p.mkv").readBytes())
    }

    @Test
    fun anEpisodeIsQueuedDownloadedByteForByteAndListedInTheFilesTab() {
        device()
        startLoggedIn()
        waitFor("home") { has("ایستگاه شفق") }
        tap("ایستگاه شفق")
        waitFor("the seasons") { has("فصل‌ها و قسمت‌ها") && has("فصل 2") }
        tap("فصل 2")
        tap("720p x265")
        waitFor("the quality's episodes") { has("قسمت 2 • 720p x265") }
        (find("قسمت 2 • 720p x265").parent as ViewGroup).children.first { (it as? TextView)?.text == "دانلود" }.performClick()
        // performClick skips tap's idle, so the app is run here before the choice dialog is read.
        idle()
        tap("ویدئو + زیرنویس")
        tap("دانلودها")
        waitFor("the pair in the queue") { has("Northern.Lights.Station.S02E02.720p.mkv") && has("Northern.Lights.Station.S02E02.720p.srt") }
        tap("شروع صف")
        runService()
        waitFor("the queue to finish") { has("صف دانلود خالی است") }
        // Episodes go under the series folder and then a season folder, beside the film folders.
        val season = File(folder.parentFile, "ایستگاه شفق/S02")
        assertArrayEquals(fetch("dl/201-S02E02-720p.mkv"), File(season, "Northern.Lights.Station.S02E02.720p.mkv").readBytes())
        assertArrayEquals(fetch("dl/201-S02E02-720p.fa.srt"), File(season, "Northern.Lights.Station.S02E02.720p.srt").readBytes())
        tap("دانلود شده‌ها")
        val series = find("ایستگاه شفق").parent as ViewGroup
        // The row's second child holds the count; the series folder counts the files inside its
        // season folder.
        assertEquals("the series' folder counts its season's files", "۲ فایل", (series.getChildAt(1) as TextView).text.toString())
        tap("ایستگاه شفق")
        waitFor("the season's folder") { has("S02") && has("۲ فایل") }
        tap("S02")
        waitFor("the episode and its subtitle in the folder") { has("Northern.Lights.Station.S02E02.720p.mkv") && has("Northern.Lights.Station.S02E02.720p.srt") }
    }

    @Test
    fun allEpisodesOfAQualityAreQueuedAtOnce() {
        device()
        startLoggedIn()
        waitFor("home") { has("ایستگاه شفق") }
        tap("ایستگاه شفق")
        waitFor("the seasons") { has("فصل‌ها و قسمت‌ها") && has("فصل 2") }
        tap("فصل 2")
        tap("720p x265")
        waitFor("the quality's episodes") { has("قسمت 2 • 720p x265") }
        // Adds every episode of the selected quality in one step instead of one row at a time.
        tap("افزودن همه قسمت ها")
        tap("افزودن به دانلودر")
        waitFor("both episodes with their subtitles in the queue") {
            has("Northern.Lights.Station.S02E01.720p.mkv") && has("Northern.Lights.Station.S02E02.720p.mkv") && has("Northern.Lights.Station.S02E02.720p.srt")
        }
    }

    @Test
    fun aDownloadedFileIsSelectedAndDeletedInTheFileExplorer() {
        device()
        openTitle("بندر آرام")
        tapNth("دانلود", 0)
        // Subtitle only, so the download is small and no video file is made.
        tap("فقط زیرنویس")
        tap("دانلودها")
        tap("شروع صف")
        runService()
        waitFor("the queue to finish") { has("صف دانلود خالی است") }
        val subtitle = File(folder, "The.Quiet.Harbor.2019.480p.srt")
        assertTrue(subtitle.isFile())
        tap("دانلود شده‌ها")
        tap("بندر آرام")
        waitFor("the subtitle in the folder") { has("The.Quiet.Harbor.2019.480p.srt") }
        longPress("The.Quiet.Harbor.2019.480p.srt")
        tap("حذف (۱)")
        tap("حذف فایل‌ها") // the dialog's confirm button
        // The row leaves the list first; the file on disk is checked after it.
        waitFor("the file gone from the folder") { !has("The.Quiet.Harbor.2019.480p.srt") }
        assertFalse(subtitle.exists())
    }

    @Test
    fun outsideQueueModeATappedRowDownloadsAloneWhileTheRestWaits() {
        device()
        openTitle("بندر آرام")
        tapNth("دانلود", 0)
        tap("ویدئو + زیرنویس")
        tap("دانلودها")
        waitFor("the pair in the queue") { has("The.Quiet.Harbor.2019.480p.mkv") && has("The.Quiet.Harbor.2019.480p.srt") }
        // Outside queue mode, tapping a row starts that one item by itself.
        tap("The.Quiet.Harbor.2019.480p.srt")
        runService()
        // The subtitle row leaves the list once it is done, while the queue still reads as
        // stopped.
        waitFor("the subtitle downloaded alone") { !has("The.Quiet.Harbor.2019.480p.srt") && has("صف متوقف است") }
        assertArrayEquals(fetch("dl/101-480p.fa.srt"), File(folder, "The.Quiet.Harbor.2019.480p.srt").readBytes())
        assertTrue(has("The.Quiet.Harbor.2019.480p.mkv") && has("شروع صف"))
        // The video was never started, so no file exists for it.
        assertFalse(File(folder, "The.Quiet.Harbor.2019.480p.mkv").exists())
    }

    @Test
    fun theDownloaderLogIsSharedThroughTheAppsFileProvider() {
        device()
        openTitle("بندر آرام")
        tapNth("دانلود", 0)
        tap("فقط ویدئو")
        tap("دانلودها")
        tap("تنظیمات")
        tap("اشتراک‌گذاری لاگ")
        // The app starts a chooser, and the real share intent is wrapped in its EXTRA_INTENT.
        val chooser = shadowOf(context as Application).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The authority and the downloader_log path come from the app's FileProvider setup; the
        // last segment is the log file's name.
        assertEquals("content://com.dorrorel.movie.fileprovider/downloader_log/downloader.log", uri.toString())
        val log = DownloadLog.getLogFile(context)
        // Queuing the video earlier wrote an enqueue entry, so the shared log is not empty.
        assertTrue("stable_enqueue_item" in log.readText())
        // Querying the URI checks that the provider resolves it to the real file: name and size
        // must match the file on disk.
        context.contentResolver.query(uri, null, null, null, null)!!.use { // the provider hands out the log itself
            assertTrue(it.moveToFirst())
            assertEquals(log.name, it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(log.length(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }

    @Test
    fun externalDownloadersAreOfferedOnlyBehindTheConfigGateAndGetTheLinkByIntent() {
        // Registers a package under the external downloader's name, so the app finds it installed.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.dv.adm" })
        startLoggedIn() // the stand-in's config keeps external downloaders closed
        menu("روش دانلود")
        waitFor("the download methods") { has("دانلودر داخلی") }
        assertTrue(has("دانلودر خارجی توسط مدیریت غیرفعال شده است."))
        // With the gate closed, the external option is left out of the method list.
        assertFalse(has("ADM"))
        menu("تنظیمات") // the settings page offers ADM whatever the gate; choosing it is refused, not saved
        tap("ADM")
        assertTrue(has("دانلودر خارجی توسط مدیریت غیرفعال شده است."))
        assertFalse(has("روش دانلود ذخیره شد."))
        // The gate is only read when the app starts, which is why start() follows.
        MovieServer.externalDownload = true
        start() // started again, the program reads the open gate
        menu("روش دانلود")
        tap("ADM")
        waitFor("ADM chosen") { has("ADM ✓") }
        // Leaves the method list for home, where the title is opened again.
        activity.onBackPressed()
        waitFor("home") { has("بندر آرام") }
        tap("بندر آرام")
        waitFor("the title's files") { has("کیفیت‌ها") && has("دانلود") }
        tapNth("دانلود", 0)
        assertTrue(has("فایل برای دانلود به ADM فرستاده می‌شود."))
        tap("فقط ویدئو")
        // Waits until an activity start aimed at that package is pending, then takes it.
        waitFor("the link handed to ADM") { shadowOf(context as Application).peekNextStartedActivity()?.`package` == "com.dv.adm" }
        val intent = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The link handed over is the signed one, with an expiry and a signature, not a plain file
        // path.
        assertTrue(intent.dataString!!, "/dl/101-480p.mkv?exp=" in intent.dataString!! && "&sig=" in intent.dataString!!)
        // The filename extra carries the release name, so the external app saves the file under
        // that name.
        assertEquals("The.Quiet.Harbor.2019.480p.mkv", intent.getStringExtra("filename"))
    }

    @Test
    fun aFilmPlaysInTheInternalPlayerWithItsSubtitleAndResumesWhereItWasLeft() {
        openTitle("بندر آرام")
        tapNth("پخش", 0) // 480p
        // playerManager stays null until the player screen is built.
        waitFor("the player") { activity.playerManager != null }
        val player = activity.playerManager.player
        val uri = player.currentMediaItem!!.localConfiguration!!.uri.toString()
        // Playback streams from the server through the signed link.
        assertTrue(uri, uri.startsWith("https://127.0.0.1:") && "/dl/101-480p.mkv?exp=" in uri && "&sig=" in uri)
        // The subtitle line shown comes from the 480p subtitle file served with the film.
        waitFor("the Persian subtitle") { activity.subtitleView.text.toString() == "زیرنویس فارسی 480p" }
        // 6200 ms leaves a margin over the 6000 ms checked after resuming.
        waitFor("six seconds played") { player.currentPosition >= 6200 }
        assertNull(player.playerError)
        activity.onBackPressed() // the user leaves the player
        idle(1000)
        tapNth("پخش", 0)
        // The identity check makes sure a new player was built, so the old player's position
        // cannot satisfy the wait.
        waitFor("the player again") { activity.playerManager != null && activity.playerManager.player !== player }
        // The 3 s limit is half of what a start from zero would need at normal speed to pass 6000
        // ms, so passing shows it started near the saved position.
        waitFor("playback to resume at the sixth second", timeoutMs = 3000) { activity.playerManager.player.currentPosition >= 6000 }
    }

    @Test
    fun aFilesLinkIsFetchedWithItsExpiryCopiedAndPlayed() {
        openTitle("بندر آرام")
        tapNth("دانلود", 0) // 480p
        // Asks for the file's link instead of queuing a download.
        tap("لینک فایل")
        waitFor("the file's link with its expiry") { has("دقیقه دیگر معتبر است.") }
        tap("کپی لینک")
        // Reads back what the copy button put on the clipboard.
        val link = activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(link, link.startsWith("https://127.0.0.1:") && "/dl/101-480p.mkv?exp=" in link && "&sig=" in link)
        tap("پخش")
        waitFor("the delivered file playing") { activity.playerManager != null && activity.playerManager.player.currentPosition > 0 }
        // The player uses exactly the copied link, not a new one.
        assertEquals(link, activity.playerManager.player.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun theNextEpisodeIsOfferedWhenAnEpisodeEndsAndPlays() {
        startLoggedIn()
        waitFor("home") { has("ایستگاه شفق") }
        tap("ایستگاه شفق")
        waitFor("the first season's episodes") { has("قسمت 1 • 480p") }
        (find("قسمت 1 • 480p").parent as ViewGroup).children.first { (it as? TextView)?.text == "پخش" }.performClick()
        waitFor("the first episode playing") { activity.playerManager != null && activity.playerManager.player.currentPosition > 0 }
        // The offer appears near the end of the first episode, with no user action.
        waitFor("the next episode offered at its end") { has("پخش قسمت بعد") }
        tap("پخش قسمت بعد")
        waitFor("the second episode playing") {
            // Safe calls cover the short time between players when none is built yet.
            activity.playerManager?.player?.currentMediaItem?.localConfiguration?.uri?.toString()?.contains("/dl/201-S01E02-480p.mkv?exp=") == true
        }
    }

    @Test
    fun aPlaybackThatFailsStartsAgainWhereItStopped() {
        playTheFilmSlowly(1000) // the player still fetches the file when the network goes
        val failed = activity.playerManager
        // The network goes down in the middle of playback.
        MovieServer.unreachable = true
        waitFor("the playback failed") { failed.player.playerError != null }
        // The position at failure is the reference for where the new player must start.
        val stoppedAt = failed.player.currentPosition
        MovieServer.unreachable = false
        // After the network returns, the app builds a new player manager, checked by identity.
        waitFor("the player made again") { activity.playerManager != null && activity.playerManager !== failed }
        // Allows the new player to start up to one second before the point where playback failed.
        assertTrue("it starts where it stopped", activity.playerManager.player.currentPosition >= stoppedAt - 1000)
        // It has to play on past the point where it failed, not just be placed there.
        waitFor("the film playing on") { activity.playerManager.player.currentPosition > stoppedAt + 500 }
    }

    @Test
    fun aStreamLinkThatExpiresEndsPlaybackWithTheExpiryNotice() {
        playTheFilmSlowly(0) // the player still fetches the file when its link expires
        // The issued links stop being valid; buffered data keeps playing until the player next
        // needs the server.
        rest.expireTokens()
        // The controls stay hidden until the player view is tapped.
        if (!has("10↻")) activity.playerView.performClick()
        // Seeking forward makes the player request the file again, and the expired link refuses
        // that request.
        tap("10↻")
        waitFor("the expiry notice") { has("لینک پخش منقضی شد") }
    }

    @Test
    fun thePlayersBarsSetTheScreensBrightnessAndTheMusicVolume() {
        openTitle("بندر آرام")
        tapNth("پخش", 0)
        waitFor("the player") { activity.playerManager != null }
        // Brings up the controls when the brightness bar is hidden.
        if (!has("☀")) activity.playerView.performClick()
        val all = views()
        // Takes the first SeekBar after the labelled view in screen order, so each icon must come
        // before its bar.
        fun bar(label: String) = all.drop(all.indexOf(find(label))).first { it is android.widget.SeekBar } as android.widget.SeekBar
        // Key events move a SeekBar by its key step without needing touch input.
        fun press(bar: android.widget.SeekBar, key: Int) = bar.onKeyDown(key, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key))
        val audio = context.getSystemService(android.media.AudioManager::class.java)
        val max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
        press(bar("🔊"), android.view.KeyEvent.KEYCODE_DPAD_RIGHT) // the user moves the bar a step
        // Bar progress out of 100 maps to the stream's range and is rounded; with a maximum of 15
        // and progress 10, round(1.5) gives volume 2.
        assertEquals(Math.round(bar("🔊").progress / 100f * max), audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC))
        // In a right-to-left layout the right arrow lowers the bar.
        val down = if (bar("☀").layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL) android.view.KeyEvent.KEYCODE_DPAD_RIGHT else android.view.KeyEvent.KEYCODE_DPAD_LEFT
        repeat(30) { press(bar("☀"), down) } // down to 0: the screen never goes fully dark
        assertEquals(0, bar("☀").progress)
        // Progress 0 maps to a brightness of 0.05, not to 0.
        assertEquals(0.05f, activity.window.attributes.screenBrightness, 0.001f)
    }

    @Test
    fun aVipTitleNeitherPlaysNorDownloadsForAMemberWithoutVip() {
        device()
        openTitle("نصف‌النهار آهنین")
        tapNth("پخش", 0)
        waitFor("the VIP notice with the way to the packages") { has("«پخش» ویژه مشترکین VIP است") && has("بسته‌های VIP") }
        // The refusal comes before any player is built or the player screen is shown.
        assertTrue(activity.playerManager == null && activity.currentScreen != "internal_player")
        tap("بستن")
        // the download is refused up front with the same notice: no choice, nothing queued
        tapNth("دانلود", 0)
        // The same notice appears at once on download, and no video or subtitle choice is offered.
        assertTrue(has("«دانلود» ویژه مشترکین VIP است") && has("بسته‌های VIP"))
        assertFalse(has("فقط ویدئو"))
        tap("بستن")
        tap("دانلودها")
        // Nothing was queued by the refused download.
        waitFor("the empty queue") { has("صف دانلود خالی است") }
    }

    @Test
    fun aRateLimitedDownloadEventWaitsTheServersRetryAfter() {
        device()
        openTitle("بندر آرام")
        // the member's tracking budget of the minute is spent: the server answers 429 with Retry-After: 60
        val token = activity.sessionStore.getSessionOrEmpty().accessToken
        var sent = 0
        // Sends events until the server answers 429; the assertion stops the loop if no limit
        // comes within 60 requests.
        while (track(token, "elsewhere-${sent++}") != 429) assertTrue("at most 60 a minute", sent <= 60)
        tapNth("دانلود", 0)
        tap("فقط ویدئو")
        tap("دانلودها")
        tap("شروع صف")
        runService()
        waitFor("the queue to finish") { has("صف دانلود خالی است") }
        val db = app.downloads.queue.DownloadQueueStore.openDatabase(context)
        fun count(where: String) = android.database.DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM download_events WHERE $where", null)
        // Every event has been tried at least once and turned away; none is left untried.
        waitFor("the events turned away") { count("attempt>0") > 0 && count("attempt=0") == 0L }
        // they wait the server's minute, not the 15 s of a plain retry
        assertEquals(0L, count("eligible_at<" + (System.currentTimeMillis() + 40_000)))
    }

    /** Queues the film's 480p video and starts the queue on a slow network: it is still downloading on return. */
    private fun downloadSlowly() {
        device()
        openTitle("بندر آرام")
        tapNth("دانلود", 0)
        tap("فقط ویدئو")
        // Slowed down before the queue starts, so the transfer is still running when this method
        // returns.
        MovieServer.slowFiles = 20_000
        tap("دانلودها")
        waitFor("the film in the queue") { has("The.Quiet.Harbor.2019.480p.mkv") }
        tap("شروع صف")
        runService()
        // Returns only once the stop control shows and the row's percentage is between 1 and 99.
        waitFor("part of the file downloading") { has("توقف صف") && progress() in 1..99 }
    }

    /** A device with shared storage the app may use (all-files access) and notifications allowed. */
    private fun device() {
        // Grants all-files access through the app op instead of a runtime permission.
        shadowOf(context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Opens an entry of the side drawer. */
    private fun menu(entry: String) {
        tap("☰")
        // Gives the drawer time to open before its entry is looked up; the second pause gives the
        // new page time to show.
        idle(400)
        tap(entry)
        idle(300)
    }

    private fun openTitle(name: String) {
        // Starts and logs in again on each call, so a test opens a title only once.
        startLoggedIn()
        waitFor("home") { has(name) }
        tap(name)
        // Returns once the page shows its qualities and download buttons.
        waitFor("the title's files") { has("کیفیت‌ها") && has("دانلود") }
    }

    /** Taps the [n]th view (in screen order) that shows exactly [text]. */
    /** Plays «بندر آرام» from a server that sends its files slowly, until the player is past [ms]. */
    private fun playTheFilmSlowly(ms: Long) {
        MovieServer.slowFiles = 8_000
        openTitle("بندر آرام")
        tapNth("پخش", 0)
        // Returns once playback is past ms, so the test can act while the slow download is still
        // going.
        waitFor("the film playing") { activity.playerManager != null && activity.playerManager.player.currentPosition > ms }
    }

    private fun tapNth(text: String, n: Int) {
        // Only exact matches count, taken in screen order; an index past the matches throws
        // instead of tapping another view.
        views().filterIsInstance<TextView>().filter { it.text.toString() == text }[n].performClick()
        idle()
    }

    /** The percentage the queue's first row shows, or -1. */
    private fun progress() = texts().firstNotNullOfOrNull { Regex("^(\\d+)%  \\|").find(it)?.groupValues?.get(1)?.toInt() } ?: -1

    /** Runs the download service the app asked the system to start, as the system would. */
    private fun runService() {
        val app = shadowOf(context as Application)
        // Waits for a start request naming StableDownloadService, not just any service.
        waitFor("the download service to be asked for") { app.peekNextStartedService()?.component?.className == StableDownloadService::class.java.name }
        // nextStartedService takes the request off the list, then create and startCommand with
        // start id 1 run as the system would.
        service = Robolectric.buildService(StableDownloadService::class.java, app.nextStartedService).create().startCommand(0, 1)
    }

    /** A download event the member's other client sends (copy_link) with [token]. */
    private fun track(token: String, id: String): Int {
        // Same link id as the 480p film, so these events draw on the same member's budget as the
        // download that follows.
        val c = URL("https://127.0.0.1:${TestServer.port}/api/almas/v1/downloads/links/v-101-480p/track").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer $token")
        c.setRequestProperty("Content-Type", "application/json")
        // The caller passes a new client_event_id on each call.
        c.outputStream.use { it.write("""{"event":"copy_link","client_event_id":"$id"}""".toByteArray()) }
        // Reading responseCode sends the request and returns the status; a rate-limited request
        // returns 429.
        return c.responseCode
    }

    /** The bytes the server hands out at [path]. */
    private fun fetch(path: String) = URL("http://127.0.0.1:${TestServer.port}/$path").readBytes()
}
