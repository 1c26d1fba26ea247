/*
 * Exercises the app's download features under Robolectric: queueing a film, an episode or a whole
 * season from a title page, the downloader's queue, completed and canceled pages, its hint, help
 * and settings dialog, the choice of downloading with the app or with other apps, the foreground
 * download service, Wi-Fi-only rules and a full disk. Each test first prepares the device with
 * device(), then starts logged in and dismisses the welcome message with home(), then follows the
 * title helpers from the home slider to a title, its file list and the choice dialog. The queue
 * page is Compose, so it is read and tapped through its semantics tree rather than as views.
 * MissingApps replaces Instrumentation so that starting a listed package throws. Its package set
 * and the pair kept in DuoDownloads are static, so @After resets both.
 */
package com.dorrorel.movie.jobs

import android.app.AppOpsManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorrorel.movie.R
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.service.DownloadService
import com.dorrorel.movie.ui.dialogs.AdmDialog
import com.dorrorel.movie.ui.dialogs.AppMessageDialog
import com.dorrorel.movie.ui.dialogs.DownloadSettingDialog
import com.dorrorel.movie.ui.dialogs.MXPlayerDialog
import com.dorrorel.movie.ui.screens.account.AccountFragment
import com.dorrorel.movie.ui.screens.download_settings.DownloadSettingFragment
import com.dorrorel.movie.ui.screens.downloader.DownloaderFragment
import com.dorrorel.movie.ui.screens.home.HomeFragment
import com.dorrorel.movie.ui.screens.movie.MovieFragment
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.downloader.DuoDownloads
import com.github.amlcurran.showcaseview.ShowcaseView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.synnapps.carouselview.CarouselView
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The downloads group: the downloader screen, download settings, the title's download flow and the download service. */
@Config(shadows = [MissingApps::class])
class DownloadsJobsTest : JobTest() {

    @After
    fun resetDevice() {
        // The companion set outlives each test, so it is cleared to keep one test's missing apps
        // out of the next.
        MissingApps.packages.clear()
        DuoDownloads.duoDownloadDetail = null // a pair the app registered lives as long as its process; this test's process ends here
    }

    // ---- jobs ----

    @Test
    fun aTitleIsQueuedDownloadedFromTheServerAndListedCompleted() {
        device()
        home()
        // Choice 0 queues the video and its subtitle as one pair.
        queueFromTitle(choice = 0) // video with its subtitle
        // The snack's action button leads to the downloader.
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitFor("the downloader") { screen<Fragment>() is DownloaderFragment }
        waitFor("the queued pair") { "ویدئو + زیرنویس" in queueTexts() }
        assertTrue(queueTexts().any { it.endsWith(".480p.mkv") })

        // Starts the whole queue, which the small files let finish quickly.
        click(R.id.btn_download_all)
        tab(1)
        val completed = pageList(1)
        // The pair completes as a single row on the completed page.
        waitFor("the completed pair") { completed.childCount == 1 }
        assertEquals("ویدئو + زیرنویس", completed.getChildAt(0).findViewById<TextView>(R.id.txt_download_type).text)
        waitFor("the queue to empty") { queueTexts().isEmpty() }

        // the phone holds what the server hands out, the subtitle beside the video
        val video = File(downloadFolder(), "Saffron.Summer.2018.480p.mkv")
        val subtitle = File(downloadFolder(), "Saffron.Summer.2018.480p.srt")
        // The subtitle can land after the video, so its bytes are waited for, then compared with
        // what the server serves.
        waitFor("both files") { subtitle.exists() && subtitle.readBytes().contentEquals(fetch("dl/103-480p.fa.srt")) }
        assertArrayEquals(fetch("dl/103-480p.mkv"), video.readBytes())
        waitFor("the toast") { ShadowToast.getTextOfLatestToast()?.endsWith("دانلود شد.") == true }
    }

    @Test
    fun aSeriesEpisodeOrAWholeSeasonIsQueued() {
        device()
        home()
        val files = openSeriesFiles()
        // Row 1 is episode 2; choice 1 queues its video alone.
        files.getChildAt(1).findViewById<View>(R.id.ic_download).performClick() // episode 2
        waitFor("the choice") { dialogList()?.childCount == 3 }
        dialogList()!!.getChildAt(1).performClick() // its video
        waitFor("the offer to go to the downloader") { snackText() == "آیا مایل به رفتن به دانلودر هستید؟" }

        val addSeason = screen<MovieFragment>().view!!.findViewById<TextView>(R.id.btn_download_all)
        assertEquals("افزودن همه قسمت ها به صف دانلود", addSeason.text)
        addSeason.performClick()
        // Queueing a season asks for confirmation first.
        confirm("از تشکیل صف های طولانی بپرهیزید")
        openDownloaderFromTheSnack()
        // episode 2 stays queued once, without its subtitle; the others come with theirs
        waitFor("the season in the queue") { queueTexts().any { it.startsWith("Northern.Lights.Station.S01E03") } }
        val videos = queueTexts().filter { it.startsWith("Northern.Lights.Station.") && it.endsWith(".mkv") }
        // Episode 2 was queued first and is kept only once. For example
        // "Northern.Lights.Station.S01E03.480p.mkv" takes "S01E03" after "Station.".
        assertEquals(listOf("S01E02", "S01E01", "S01E03"), videos.map { it.substringAfter("Station.").take(6) })
        click(R.id.btn_download_all)
        // Series go under Series/name/season/quality, unlike films under Movie/name.
        val folder = File(Environment.getExternalStorageDirectory(), "Download/AlmasMovie/Series/Northern.Lights.Station/S01/480p")
        val season = listOf("E01.480p.mkv", "E01.480p.srt", "E02.480p.mkv", "E03.480p.mkv", "E03.480p.srt")
        // Names are compared after "S01", so "Northern.Lights.Station.S01E01.480p.mkv" becomes
        // "E01.480p.mkv".
        waitFor("the season downloaded") { queueTexts().isEmpty() && folder.list()!!.map { it.substringAfter("S01") }.containsAll(season) }
        // Sorting matches the expected list, which is itself in lexical order, and episode 2 has
        // no subtitle.
        assertEquals(season, folder.list()!!.map { it.substringAfter("S01") }.sorted())
    }

    @Test
    fun theQueuePausesResumesAndCancelsOneDownloadWhichTheCanceledTabRequeuesOrRemoves() {
        device()
        home()
        queueFromTitle(choice = 1) // video only
        // Set after queueing and before the transfer starts, so the download runs slowly enough to
        // be paused.
        MovieServer.slowFiles = 20_000
        openDownloaderFromTheSnack()
        waitFor("the queued file") { queueTexts().isNotEmpty() }

        queueIcon(play = true).invoke()
        // A speed text that does not start with "0 " shows bytes are moving.
        waitFor("progress") { queueTexts().any { it.endsWith("B/s") && !it.startsWith("0 ") } }
        // The narrowest clickable node is the cancel icon; it is refused while the file downloads.
        queueIcon(play = false).invoke() // cancel, refused while it runs
        waitFor("the refusal") { snackText() == "برای اینکار فایل درحال دانلود را متوقف کنید." }
        // The widest clickable node toggles play and pause, so the same call that started the file
        // now pauses it.
        queueIcon(play = true).invoke() // pause
        waitFor("the pause") { queueTexts().any { it == "0 B/s" } }
        val partial = File(downloadFolder(), "Saffron.Summer.2018.480p.mkv")
        // Pausing keeps the partial file on disk, and the confirmed cancel below deletes it.
        assertTrue(partial.exists())

        queueIcon(play = false).invoke()
        confirm("لغو دانلود")
        waitFor("the queue to empty") { queueTexts().isEmpty() }
        assertFalse(partial.exists())

        tab(2)
        val canceled = pageList(2)
        waitFor("the canceled file") { canceled.childCount == 1 }
        // The refresh icon puts a canceled file back in the queue, which leaves the canceled page
        // empty.
        canceled.getChildAt(0).findViewById<View>(R.id.ic_refresh).performClick()
        waitFor("it back in the queue") { canceled.childCount == 0 }
        tab(0)
        waitFor("the queued file") { queueTexts().isNotEmpty() }

        queueIcon(play = false).invoke()
        confirm("لغو دانلود")
        tab(2)
        waitFor("the canceled file") { canceled.childCount == 1 }
        // The cancel icon on the canceled page removes the entry for good after confirmation.
        canceled.getChildAt(0).findViewById<View>(R.id.ic_cancel).performClick()
        confirm("حذف")
        waitFor("it removed") { canceled.childCount == 0 }
        tab(0)
        // Gives a removed entry time to reappear before the queue is checked.
        idle(200)
        assertTrue(queueTexts().isEmpty())
    }

    @Test
    fun aCompletedDownloadOpensInMxPlayerOrOffersItAndIsDeleted() {
        device()
        home()
        queueFromTitle(choice = 1)
        openDownloaderFromTheSnack()
        click(R.id.btn_download_all)
        tab(1)
        val completed = pageList(1)
        waitFor("the completed file") { completed.childCount == 1 }
        val file = File(downloadFolder(), "Saffron.Summer.2018.480p.mkv")

        // With both MX Player packages listed as missing, opening a completed file offers the
        // player instead of starting it.
        MissingApps.packages += listOf("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.pro")
        completed.getChildAt(0).performClick()
        waitFor("the MX Player offer") { latestDialog() is MXPlayerDialog && latestDialog()!!.isShowing }
        latestDialog()!!.dismiss()

        MissingApps.packages.clear()
        completed.getChildAt(0).performClick()
        // With the packages present, the file opens as a view intent aimed at the free player
        // package.
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("com.mxtech.videoplayer.ad", open.`package`)
        // The data is the file's plain path.
        assertEquals(file.path, open.data.toString())

        // Deleting a completed entry also deletes its file from storage.
        completed.getChildAt(0).findViewById<View>(R.id.ic_cancel).performClick()
        confirm("حذف")
        waitFor("the file deleted") { completed.childCount == 0 && !file.exists() }
    }

    @Test
    fun theDownloaderShowsItsHintOnceItsHelpAndSavesItsSettings() {
        device()
        home()
        openDownloaderFromTheDrawer()
        val hint = showcase()!!
        // The hint is a showcase overlay found in the window tree, closed through its first
        // button.
        assertTrue(texts(hint).contains(context.getString(R.string.got_it)))
        firstButton(hint).performClick()
        waitFor("the hint to close") { showcase() == null }
        activity.findViewById<View>(R.id.ic_back).performClick()
        waitFor("home") { destination == R.id.mainFragment }
        openDownloaderFromTheDrawer()
        // Gives a second hint time to appear before asserting there is none.
        idle(200)
        assertNull(showcase())

        click(R.id.layout_help)
        // The help dialog is recognised by part of its text and closed through the confirm helper.
        waitFor("the help") { dialogText().contains("پوشه ی AlmasMovie") }
        confirm("توجه")

        click(R.id.btn_settings)
        waitFor("the settings") { latestDialog() is DownloadSettingDialog && latestDialog()!!.isShowing }
        var dialog = latestDialog()!!
        // The concurrent downloads field starts at 1.
        assertEquals("1", dialog.findViewById<EditText>(R.id.edt_queue_concurrent).text.toString())
        dialog.findViewById<EditText>(R.id.edt_queue_concurrent).setText("0")
        dialog.findViewById<View>(R.id.btn_save).performClick()
        // A count of zero is refused with a snack, and the dialog stays open.
        waitFor("the refusal") { snackText() == "تعداد دانلود هم‌زمان باید عددی بزرگ‌تر از صفر باشد." }
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.edt_queue_concurrent).setText("2")
        dialog.findViewById<CheckBox>(R.id.check_high_speed).isChecked = false
        dialog.findViewById<CheckBox>(R.id.check_download_only_with_wifi).isChecked = true
        dialog.findViewById<RadioButton>(R.id.radio_save_sdcard).isChecked = true
        dialog.findViewById<View>(R.id.btn_save).performClick()
        // Lets the dialog close and the settings be written before they are checked.
        idle(200)
        assertFalse(dialog.isShowing)

        click(R.id.btn_settings)
        // A new dialog instance is required, so the values below come from the saved settings, not
        // from the old fields.
        waitFor("the settings again") { latestDialog() !== dialog && latestDialog()!!.isShowing }
        dialog = latestDialog()!!
        assertEquals("2", dialog.findViewById<EditText>(R.id.edt_queue_concurrent).text.toString())
        assertFalse(dialog.findViewById<CheckBox>(R.id.check_high_speed).isChecked)
        assertTrue(dialog.findViewById<CheckBox>(R.id.check_download_only_with_wifi).isChecked)
        assertTrue(dialog.findViewById<RadioButton>(R.id.radio_save_sdcard).isChecked)
    }

    @Test
    fun downloadSettingsSendDownloadsToAdmOrAnotherApp() {
        device()
        // ADM counts as not installed for this whole test.
        MissingApps.packages += "com.dv.adm"
        // Set before start; without it the account menu has no download settings entry.
        MovieServer.externalDownload = true // the server allows other apps to download: the account menu offers download settings
        home()
        openDownloadSettings()
        settings().view!!.findViewById<RadioButton>(R.id.radio_download_adm).isChecked = true
        click(R.id.btn_save_settings)
        waitFor("saved") { snackText() == "تنظیمات ذخیره شد." }
        // The chosen type is stored under Constants.DOWNLOAD_TYPE.
        assertEquals("download_adm", prefs().getString(Constants.DOWNLOAD_TYPE, null))

        // ADM, which this phone lacks, is offered, or a change of the download type
        activity.findViewById<View>(R.id.ic_back).performClick()
        bottomTab(R.id.home_fragment)
        // With an outside download type the choice dialog offers two entries, not the three of the
        // app's own downloader.
        downloadFromTitle(choices = 2, choice = 0)
        waitFor("the ADM offer") { latestDialog() is AdmDialog && latestDialog()!!.isShowing }
        // The ADM offer can switch to the download settings screen instead of installing.
        latestDialog()!!.findViewById<View>(R.id.btn_change_download_type).performClick()
        waitFor("download settings") { screen<Fragment>() is DownloadSettingFragment }

        settings().view!!.findViewById<RadioButton>(R.id.radio_download_others).isChecked = true
        click(R.id.btn_save_settings)
        waitFor("saved") { prefs().getString(Constants.DOWNLOAD_TYPE, null) == "download_others" }
        activity.findViewById<View>(R.id.ic_back).performClick()
        waitFor("the title") { screen<Fragment>() is MovieFragment }
        downloadFromTitle(choices = 2, choice = 1)
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // With the type set to other apps, choice 1 hands the subtitle's server URL to a view
        // intent.
        assertEquals("http://127.0.0.1:${com.dorrorel.movie.TestServer.port}/dl/103-480p.fa.srt", browser.dataString)
    }

    @Test
    fun theOwnDownloaderIsChosenAfterTheBatteryAndStoragePrompts() {
        // No battery exemption and no all-files access, so both prompts appear on saving.
        device(batteryExempt = false, storage = false)
        MovieServer.externalDownload = true
        home()
        openTitleFiles().getChildAt(0).findViewById<View>(R.id.ic_download).performClick()
        // No type is chosen yet, so tapping download sends the user to the settings first.
        waitFor("the request to choose") { snackText() == "ابتدا تنظیمات دانلود را مشخص کنید." }
        waitFor("download settings") { screen<Fragment>() is DownloadSettingFragment }

        assertTrue(settings().view!!.findViewById<RadioButton>(R.id.radio_download_locally).isChecked)
        click(R.id.btn_save_settings)
        confirm("توجه")
        // The first save asks for the battery exemption and stores nothing.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).nextStartedActivity.action)
        assertNull(prefs().getString(Constants.DOWNLOAD_TYPE, null))
        exemptFromBatteryOptimizations()
        click(R.id.btn_save_settings)
        confirm("توجه")
        // Once exempt, the next save asks for all-files access through a result-returning
        // activity.
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.intent.action)
        assertNull(prefs().getString(Constants.DOWNLOAD_TYPE, null))
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        // The grant is set before the result is delivered, because the app checks the access mode
        // when the result comes back.
        shadowOf(activity).receiveResult(ask.intent, android.app.Activity.RESULT_OK, null)
        // Only after both grants is the app's own downloader stored as the type.
        waitFor("saved") { prefs().getString(Constants.DOWNLOAD_TYPE, null) == "local_downloader" }

        activity.findViewById<View>(R.id.ic_back).performClick()
        waitFor("the title") { screen<Fragment>() is MovieFragment }
        // With the app's own downloader chosen, the choice dialog offers three entries.
        downloadFromTitle(choices = 3, choice = 1)
        waitFor("the offer to go to the downloader") { snackText() == "آیا مایل به رفتن به دانلودر هستید؟" }
    }

    // ---- background ----

    @Test
    fun runningDownloadsKeepAForegroundServiceWhoseNotificationStopsThemAndOpensTheDownloader() {
        device()
        home()
        // Home asks for the notification permission, which the service's notification needs.
        assertTrue(android.Manifest.permission.POST_NOTIFICATIONS in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        queueFromTitle(choice = 1)
        MovieServer.slowFiles = 20_000
        openDownloaderFromTheSnack()
        val app = shadowOf(context as Application)
        // Drains services started before this point, so the next one found is the download
        // service.
        while (app.nextStartedService != null) Unit
        click(R.id.btn_download_all)
        waitFor("the service") { app.peekNextStartedService() != null }
        val started = app.nextStartedService
        assertEquals(DownloadService::class.java.name, started.component!!.className)
        // Robolectric does not run started services by itself, so the service is built with the
        // captured intent and given a start command.
        Robolectric.buildService(DownloadService::class.java, started).create().startCommand(0, 1)

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        waitFor("the progress notification") {
            notifications.allNotifications.any { it.extras.getCharSequence("android.title") == "Saffron.Summer.2018.480p.mkv" }
        }
        // Only the progress notification carries actions, and its single action stops the
        // downloads.
        val progress = notifications.allNotifications.single { it.actions != null }
        assertEquals("Stop All", progress.actions.single().title)
        // Sending the action pauses the queue and stops the service.
        progress.actions.single().actionIntent.send()
        waitFor("the pause") { queueTexts().any { it == "0 B/s" } }
        waitFor("the service stopped") { app.nextStoppedService?.component?.className == DownloadService::class.java.name }

        // a tap on the notification, the app showing home, opens the downloader
        activity.findViewById<View>(R.id.ic_back).performClick()
        waitFor("the title") { screen<Fragment>() is MovieFragment }
        activity.findViewById<View>(R.id.ic_back).performClick()
        waitFor("home") { destination == R.id.mainFragment }
        // The notification's intent is delivered as a new intent, as a tap would do while the app
        // is on home; onNewIntent is protected, hence the reflection.
        ReflectionHelpers.callInstanceMethod<Unit>(activity, "onNewIntent",
            ClassParameter.from(Intent::class.java, shadowOf(progress.contentIntent).savedIntent))
        waitFor("the downloader") { destination == R.id.downloaderFragment }
    }

    @Test
    fun wifiOnlyDownloadsWaitForWifiAndStopOnMobileData() {
        device()
        // Mobile data is the active network before the app starts.
        network(ConnectivityManager.TYPE_MOBILE)
        // The Wi-Fi-only setting is written before start, so the app reads it at launch.
        prefs().edit().putBoolean(Constants.DOWNLOAD_ONLY_WITH_WIFI, true).commit()
        home()
        queueFromTitle(choice = 1)
        MovieServer.slowFiles = 20_000
        openDownloaderFromTheSnack()
        waitFor("the queued file") { queueTexts().isNotEmpty() }
        click(R.id.btn_download_all)
        waitFor("the refusal") { snackText() == "دانلود فقط با وای فای مجاز است." }
        // The row's play icon is refused as well, not only the start-all button.
        queueIcon(play = true).invoke()
        waitFor("the refusal") { snackText() == "دانلود فقط با وای فای مجاز است." }

        network(ConnectivityManager.TYPE_WIFI)
        click(R.id.btn_download_all)
        waitFor("progress") { queueTexts().any { it.endsWith("B/s") && !it.startsWith("0 ") } }
        // Switching back to mobile data while downloading stops the file and posts a notice.
        network(ConnectivityManager.TYPE_MOBILE)
        waitFor("the stop") { queueTexts().any { it == "0 B/s" } }
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        waitFor("the notice") {
            notifications.allNotifications.any { it.extras.getCharSequence("android.text") == "دانلود شما به دلیل خاموش شدن وای فای متوقف شد." }
        }
    }

    // ---- rules and error paths ----

    @Test
    fun theQueueRefusesWhatMustWaitAndCancelAllEmptiesIt() {
        device()
        home()
        queueFromTitle(choice = 0)
        MovieServer.slowFiles = 20_000
        openDownloaderFromTheSnack()
        waitFor("the queued pair") { queueTexts().isNotEmpty() }
        click(R.id.btn_download_all)
        waitFor("progress") { queueTexts().any { it.endsWith("B/s") && !it.startsWith("0 ") } }
        // Starting the queue again while it runs is refused.
        click(R.id.btn_download_all)
        waitFor("the refusal") { snackText() == "دانلود قبلا شروع شده است." }
        click(R.id.btn_cancel_all)
        // Cancel all is refused until the queue is paused, and so is the row's play icon.
        waitFor("the refusal") { snackText() == "ابتدا صف را متوقف کنید." }
        queueIcon(play = true).invoke()
        waitFor("the refusal") { snackText() == "ابتدا صف را متوقف کنید." }

        click(R.id.btn_pause_all)
        waitFor("the pause") { queueTexts().any { it == "0 B/s" } }
        click(R.id.btn_cancel_all)
        confirm("توجه")
        waitFor("the queue to empty") { queueTexts().isEmpty() }
        assertFalse(File(downloadFolder(), "Saffron.Summer.2018.480p.mkv").exists())
        tab(2)
        // The canceled pair shows as one entry, not as its two files.
        waitFor("the pair canceled, shown once") { pageList(2).childCount == 1 }
    }

    @Test
    fun aDownloadWithoutRoomOnTheDeviceFailsWithItsReason() {
        // No StatFs stats are registered for the storage folder here, and the test expects the
        // no-space failure.
        device(freeSpace = false)
        home()
        queueFromTitle(choice = 1)
        openDownloaderFromTheSnack()
        click(R.id.btn_download_all)
        waitFor("the reason") { ShadowToast.getTextOfLatestToast() == "دانلود به دلیل عدم وجود حافظه با خطا مواجه شد." }
        // Besides the toast, the queue row shows the failed state.
        waitFor("the failed file") { "خطا در دانلود" in queueTexts() }
    }

    // ---- the device and the user's steps ----

    /** A phone with shared storage (and free room on it), the battery exemption and all-files access as asked. */
    private fun device(batteryExempt: Boolean = true, storage: Boolean = true, freeSpace: Boolean = true) {
        // Gives Environment a shared external storage folder for the app to write to.
        ShadowEnvironment.addExternalDir("emulated")
        // Registers 1,000,000 blocks with half of them free and available.
        if (freeSpace) ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        if (batteryExempt) exemptFromBatteryOptimizations()
        // MODE_DEFAULT stands for access not granted, so saving settings asks for it.
        allFilesAccess(if (storage) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_DEFAULT)
    }

    /** What the system's all-files access screen sets for the app. */
    private fun allFilesAccess(mode: Int) = shadowOf(context.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, mode)

    /** Starts as the seed user and closes the server's one-time welcome message, as the user does. */
    private fun home() {
        startLoggedIn()
        waitFor("the server's message") { latestDialog() is AppMessageDialog && latestDialog()!!.isShowing }
        // Dismissing the welcome message clears the way for taps on home.
        latestDialog()!!.dismiss()
    }

    private fun exemptFromBatteryOptimizations() =
        shadowOf(context.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(context.packageName, true)

    private fun network(type: Int) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // Makes the given type the connected active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        // The broadcast lets receivers the app registered notice the change, which is how a
        // running download learns of it.
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun prefs() = context.getSharedPreferences(Constants.SHARED_NAME, Context.MODE_PRIVATE)

    /**
     * The film's folder under shared storage, where both its video and its subtitle are written.
     */
    private fun downloadFolder() = File(Environment.getExternalStorageDirectory(), "Download/AlmasMovie/Movie/Saffron.Summer.2018")

    /** The bytes the server hands out at [path]. */
    private fun fetch(path: String) = URL("http://127.0.0.1:${com.dorrorel.movie.TestServer.port}/$path").readBytes()

    /**
     * Unlike the browse tests' click, this does not idle; callers wait for the effect themselves.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    private fun bottomTab(item: Int) {
        waitFor("the bottom bar") { activity.findViewById<View>(R.id.bottom_bar) != null }
        activity.findViewById<BottomNavigationView>(R.id.bottom_bar).findViewById<View>(item).performClick()
        // Lets the tab's fragment come up before the caller looks for it.
        idle(200)
    }

    /** Home's slider, its second page (the film Saffron Summer), then the first quality's files. */
    private fun openTitleFiles(): RecyclerView {
        val carousel = tabFragment<HomeFragment>()!!.view!!.findViewById<CarouselView>(R.id.carousel)
        val pager = carousel.getChildAt(0) as ViewPager
        waitFor("the slider") { (pager.adapter?.count ?: 0) > 1 }
        // Jumps to page 1 without animation.
        pager.setCurrentItem(1, false)
        // Lets the pager lay out the new page; the next line taps the child whose left edge equals
        // the pager's scroll offset, which is the page in view.
        idle(100)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.performClick()
        return firstQualityFiles()
    }

    /** Home's slider, its first page (the series Northern Lights Station), then season 1 in 480p. */
    private fun openSeriesFiles(): RecyclerView {
        val carousel = tabFragment<HomeFragment>()!!.view!!.findViewById<CarouselView>(R.id.carousel)
        val pager = carousel.getChildAt(0) as ViewPager
        // The slider stays on page 0 here, so the page in view is tapped without moving.
        waitFor("the slider") { (pager.adapter?.count ?: 0) > 1 }
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.performClick()
        waitFor("the series") { screen<Fragment>() is MovieFragment && screen<Fragment>().view != null }
        val view = screen<MovieFragment>().view!!
        val seasons = view.findViewById<Spinner>(R.id.spinner_links)
        waitFor("its seasons") { seasons.adapter != null && seasons.adapter.count > 1 }
        // Position 1 is picked once the adapter holds more than one entry.
        seasons.setSelection(1)
        val qualities = view.findViewById<Spinner>(R.id.spinner_qualities)
        waitFor("its qualities") { qualities.adapter != null && qualities.adapter.count > 1 }
        qualities.setSelection(1)
        val files = view.findViewById<RecyclerView>(R.id.recycler_movie_files)
        // Season 1 in this quality has exactly three episodes.
        waitFor("its episodes") { files.childCount == 3 }
        return files
    }

    /** On the film's page: picks its first quality and returns the list of its files. */
    private fun firstQualityFiles(): RecyclerView {
        waitFor("the title") { screen<Fragment>() is MovieFragment && screen<Fragment>().view != null }
        val movie = screen<MovieFragment>()
        val spinner = movie.view!!.findViewById<Spinner>(R.id.spinner_links)
        waitFor("its links") { spinner.adapter != null && spinner.adapter.count > 1 }
        // The first quality is at position 1, once the adapter holds more than one entry.
        spinner.setSelection(1)
        val files = movie.view!!.findViewById<RecyclerView>(R.id.recycler_movie_files)
        waitFor("its files") { files.childCount > 0 }
        return files
    }

    /** Taps download on the title's first file and picks [choice] of the [choices] offered. */
    private fun downloadFromTitle(choices: Int, choice: Int) {
        // Stays on the title page if already there, otherwise navigates again from the home
        // slider.
        val files = if (screen<Fragment>() is MovieFragment) firstQualityFiles() else openTitleFiles()
        files.getChildAt(0).findViewById<View>(R.id.ic_download).performClick()
        // The expected count also checks how many options the current download type offers.
        waitFor("the choice") { dialogList()?.childCount == choices }
        dialogList()!!.getChildAt(choice).performClick()
    }

    /** Downloads the title's first file with the own downloader; [choice] 0 video with subtitle, 1 video, 2 subtitle. */
    private fun queueFromTitle(choice: Int) {
        downloadFromTitle(3, choice)
        // The snack offering the downloader confirms the file was queued with the app's own
        // downloader.
        waitFor("the offer to go to the downloader") { snackText() == "آیا مایل به رفتن به دانلودر هستید؟" }
    }

    private fun openDownloaderFromTheSnack() {
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitFor("the downloader") { screen<Fragment>() is DownloaderFragment }
        idle(200)
    }

    private fun openDownloaderFromTheDrawer() {
        waitFor("the drawer") { activity.findViewById<View>(R.id.layout_downloader) != null }
        // The drawer is not opened first; performClick reaches the row's listener even while the
        // drawer is closed.
        click(R.id.layout_downloader)
        waitFor("the downloader") { screen<Fragment>() is DownloaderFragment }
        idle(200)
    }

    private fun openDownloadSettings() {
        bottomTab(R.id.account_fragment)
        waitFor("the account tab") { tabFragment<Fragment>() is AccountFragment }
        val items = tabFragment<AccountFragment>()!!.view!!.findViewById<RecyclerView>(R.id.recycler_items)
        // More than four rows means the menu is bound far enough to hold the settings entry.
        waitFor("its menu") { items.childCount > 4 }
        (0 until items.childCount).map { items.getChildAt(it) }
            .first { row -> texts(row).contains("تنظیم نحوه دانلود") }.performClick()
        waitFor("download settings") { screen<Fragment>() is DownloadSettingFragment }
    }

    private fun settings() = screen<DownloadSettingFragment>()

    private fun tab(index: Int) {
        // Selects a page of the downloader's own tabs, not the bottom bar.
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        idle(200)
    }

    /** The list of the downloader's page [index] (1 completed, 2 canceled). */
    private fun pageList(index: Int): RecyclerView {
        val downloader = screen<DownloaderFragment>()
        lateinit var list: RecyclerView
        waitFor("page $index") {
            // ViewPager2's fragment adapter tags each page "f" plus its item id, so page 1 is
            // "f1". A page that does not exist yet makes the double-bangs throw inside the wait.
            list = downloader.childFragmentManager.findFragmentByTag("f$index")!!.view!!.findViewById(R.id.recycler_downloads)
            true
        }
        return list
    }

    /**
     * Finds the choice dialog's list by its id, R.id.reyccler, spelled as in the layout.
     */
    private fun dialogList() = latestDialog()?.takeIf { it.isShowing }?.findViewById<RecyclerView>(R.id.reyccler)

    /**
     * An empty string when no dialog is showing, so contains checks simply fail and the wait goes
     * on.
     */
    private fun dialogText() = latestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it).joinToString("\n") } ?: ""

    /** Taps the positive button of the confirmation titled [title]. */
    private fun confirm(title: String) {
        waitFor("the dialog $title") { dialogText().contains(title) }
        val dialog = latestDialog()!!
        // Uses the app's own positive button when the dialog has one, otherwise the first Button
        // in its tree, as in a platform alert dialog.
        dialog.findViewById<View>(R.id.btn_positive)?.performClick() ?: firstButton(dialog.window!!.decorView).performClick()
        idle(100)
    }

    /**
     * Searches depth-first; runCatching discards the cast failure on leaf views and the failure of
     * groups with no button inside, and firstNotNullOf throws when none is found at all.
     */
    private fun firstButton(v: View): Button = v as? Button
        ?: (0 until (v as android.view.ViewGroup).childCount).firstNotNullOf { i -> runCatching { firstButton(v.getChildAt(i)) }.getOrNull() }

    /**
     * Collects every TextView's text, including buttons and hidden views, unlike the browse tests'
     * texts, which keep only shown views.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun showcase(): ShowcaseView? {
        fun find(v: View): ShowcaseView? = v as? ShowcaseView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // A showcase that is still attached but no longer showing counts as gone.
        return find(activity.window.decorView)?.takeIf { it.isShowing }
    }

    // ---- the queue page is Compose: read and tap it through its semantics, as accessibility does ----

    private fun queueView() = screen<DownloaderFragment>().childFragmentManager.findFragmentByTag("f0")!!.view!!
        .findViewById<ComposeView>(R.id.compose)

    private fun queueNodes(): List<SemanticsNode> {
        // The ComposeView's first child is the Compose host, which exposes the semantics tree. The
        // unmerged tree keeps each Text node apart instead of merging a row into one node.
        val root = (queueView().getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            all += n
            // Collects parents before children, so texts come out in tree order.
            n.children.forEach(::walk)
        }
        walk(root)
        return all
    }

    /**
     * A page not yet composed or not present yields an empty list, so queueTexts().isEmpty() also
     * holds when the queue page is missing.
     */
    private fun queueTexts() = runCatching {
        queueNodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
    }.getOrDefault(emptyList())

    /** The first row's play/pause icon ([play]) or its cancel icon. */
    private fun queueIcon(play: Boolean): () -> Unit {
        // Every clickable node on the page is sorted by width; with a single row, the widest is
        // its play and pause icon and the narrowest its cancel icon.
        val icons = queueNodes().filter { SemanticsActions.OnClick in it.config }.sortedBy { it.size.width }
        val icon = if (play) icons.last() else icons.first()
        // The node is captured now, and invoking runs its click action and then idles 100 ms.
        return { icon.config[SemanticsActions.OnClick].action!!.invoke(); idle(100) }
    }
}

/** A phone without the apps named in [packages]: starting one of their screens fails as it does there. */
@Implements(android.app.Instrumentation::class)
class MissingApps : ShadowInstrumentation() {
    @Implementation
    override fun execStartActivity(
        who: Context, contextThread: android.os.IBinder?, token: android.os.IBinder?, target: android.app.Activity?,
        intent: Intent, requestCode: Int, options: android.os.Bundle?,
    ): android.app.Instrumentation.ActivityResult? {
        // The target package comes from the intent's explicit package or from its component. For a
        // listed package the call throws as startActivity does when nothing can handle the intent.
        if ((intent.`package` ?: intent.component?.packageName) in packages) throw android.content.ActivityNotFoundException("No Activity found to handle $intent")
        // Any other start goes to Robolectric's normal handling.
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options)
    }

    companion object {
        val packages = mutableSetOf<String>()
    }
}
