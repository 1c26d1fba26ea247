package com.dorrorel.movie.jobs

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.TestServer
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.ui.screens.main.MainFragment
import com.google.android.material.snackbar.Snackbar
import org.junit.After
import org.junit.Before
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration

/**
 * A job run from the program's start: MainActivity as a device starts it, against the server stand-in
 * (stubs/server) on 127.0.0.1. The seed users of stubs/server/titles.json can log in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class JobTest {
    private var controller: ActivityController<MainActivity>? = null
    lateinit var activity: MainActivity
    val context get() = RuntimeEnvironment.getApplication()

    /** Starts the program; with [phone] and [password] as a user who logged in before. Returns after the splash. */
    fun start(phone: String? = null, password: String? = null, intent: Intent? = null): MainActivity {
        TestServer.pointAppAtServer(context, phone, password)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller!!.get()
        waitFor("the splash to finish") { destination != R.id.splashFragment }
        return activity
    }

    /** Starts as the seed user 09120000001 and waits for the home tab. */
    fun startLoggedIn(phone: String = "09120000001", password: String = "negar1234"): MainActivity {
        start(phone, password)
        waitFor("home") { destination == R.id.mainFragment && tabFragment<Fragment>() != null }
        return activity
    }

    /** The activity made again with its saved state and view models, as on a rotation. */
    fun recreate() {
        controller = controller!!.recreate()
        activity = controller!!.get()
    }

    val destination get() = activity.navController.currentDestination?.id

    /** The screen the activity's graph shows. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> screen(): T {
        val host = activity.supportFragmentManager.findFragmentById(R.id.navigation) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as T
    }

    /** The tab MainFragment's bottom bar shows, or null before it is there. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> tabFragment(): T? {
        val main = runCatching { screen<Fragment>() }.getOrNull() as? MainFragment ?: return null
        val host = main.childFragmentManager.findFragmentById(R.id.main_navigation) as? NavHostFragment ?: return null
        return host.childFragmentManager.primaryNavigationFragment as T?
    }

    /** Lets the main looper and the app's background threads run for [ms]. */
    fun idle(ms: Long = 200) = idleApp(ms)

    /** Runs the app until [condition] holds, or fails after [timeoutMs]. */
    fun waitFor(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) = waitUntil(what, timeoutMs, { "" }, condition)

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** The text of the snackbar shown last, if one is up. */
    fun snackText(): String? = activity.window.decorView.rootView.let { root ->
        root.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }

    /** A device has shared storage; Robolectric has none unless it is given. */
    @Before
    fun sharedStorage() {
        ShadowEnvironment.addExternalDir("sdcard")
    }

    @After
    fun stopProgram() {
        MovieServer.failWith = 0
        MovieServer.failOnly = null
        MovieServer.unreachable = false
        MovieServer.offline = false
        MovieServer.latestVersion = 0
        MovieServer.slowFiles = 0
        MovieServer.externalDownload = false
        controller?.pause()?.stop()?.destroy()
        idle(50)
        stopKoin()
    }
}

/** Lets the main looper and the app's background threads run for [ms] (both programs' job tests). */
fun idleApp(ms: Long) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Runs the app until [condition] holds, or fails after [timeoutMs] with [details] of the screen. */
fun waitUntil(what: String, timeoutMs: Long, details: () -> String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        if (runCatching(condition).getOrDefault(false)) return
        idleApp(60)
    }
    fail("timed out waiting for $what" + details())
}
