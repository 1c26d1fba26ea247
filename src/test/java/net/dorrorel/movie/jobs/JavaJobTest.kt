package net.dorrorel.movie.jobs

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dorrorel.movie.TestServer
import com.dorrorel.movie.server.MovieServer
import net.dorrorel.movie.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/**
 * A job of the Java program run from its start: net.dorrorel.movie.MainActivity as a device starts it, against the
 * REST stand-in (stubs/server, /api/almas/v1) on 127.0.0.1. Its screens are built in code, so views are found by
 * their text. The seed users of stubs/server/titles.json can log in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class JavaJobTest {
    private var controller: ActivityController<MainActivity>? = null
    lateinit var activity: MainActivity
    val context get() = RuntimeEnvironment.getApplication()
    val rest get() = MovieServer.rest()

    /** Starts the program as a device does and waits for its first screen (login, or home after a login). */
    fun start(intent: Intent? = null): MainActivity {
        TestServer.pointAppAtServer(context)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller!!.get()
        waitFor("the first screen") { has("ورود به حساب کاربری") || has("خانه") }
        return activity
    }

    /** Starts and logs in through the login form; returns on home. */
    fun startLoggedIn(phone: String = "09120000001", password: String = "negar1234"): MainActivity {
        start()
        login(phone, password)
        return activity
    }

    /** The program ends and starts again (as after a device restart), with the session it stored. */
    fun restart() {
        controller?.pause()?.stop()?.destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller!!.get()
    }

    fun login(phone: String, password: String) {
        type("شماره موبایل", phone)
        type("رمز عبور", password)
        tap("ورود")
        waitFor("home") { !has("برای استفاده از امکانات اپلیکیشن، ورود به حساب کاربری ضروری است.") && !has("در حال دریافت صفحه خانه") }
    }

    /** Every visible view of the activity and of the dialog shown last. */
    fun views(): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        latestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::walk)
        return out
    }

    fun texts(): List<String> = views().mapNotNull { (it as? TextView)?.let { t -> t.text.toString().ifEmpty { t.hint?.toString() } } }

    fun has(text: String) = texts().any { it.contains(text) }

    /** The visible text view whose text (or hint) is [text], else one that contains it. */
    fun find(text: String): TextView {
        val all = views().filterIsInstance<TextView>()
        return all.lastOrNull { it.text.toString() == text || it.hint?.toString() == text }
            ?: all.lastOrNull { it.text.toString().contains(text) }
            ?: throw AssertionError("no view shows \"$text\" in ${texts()}")
    }

    /** Taps the view that shows [text] (or the nearest clickable parent of it), then lets the app run. */
    fun tap(text: String) {
        var v: View = find(text)
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    fun longPress(text: String) {
        var v: View = find(text)
        while (!v.isLongClickable && v.parent is View) v = v.parent as View
        v.performLongClick()
        idle()
    }

    /** Types into the field whose hint is [hint]. */
    fun type(hint: String, value: String) {
        val field = views().filterIsInstance<EditText>().lastOrNull { it.hint?.toString() == hint }
            ?: throw AssertionError("no field \"$hint\" in ${texts()}")
        field.setText(value)
        idle(50)
    }

    /** Lets the main looper and the app's background threads run for [ms]. */
    fun idle(ms: Long = 200) = com.dorrorel.movie.jobs.idleApp(ms)

    /** Runs the app until [condition] holds, or fails after [timeoutMs]. */
    fun waitFor(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) =
        com.dorrorel.movie.jobs.waitUntil(what, timeoutMs, { "; the screen shows ${runCatching { texts() }.getOrNull()}" }, condition)

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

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
        controller?.pause()?.stop()?.destroy()
        idle(50)
        stopKoin()
    }
}
