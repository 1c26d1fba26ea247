package com.dorrorel.movie

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.nio.ByteBuffer
import java.time.Duration

/**
 * "Start the program": starts an activity as a device would (the manifest's launcher unless
 * -Dlaunch.activity=class), with the server stand-in running and the app pointed at it, lets it run
 * -Dlaunch.seconds (default 5), prints the view tree and writes target/screenshots/launch.png.
 * -Dlaunch.phone=... -Dlaunch.password=... start as a user who logged in before (the Java program, too: it logs in
 * through its own client first and keeps that session).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchAppTest {
    @Test
    fun startTheProgram() {
        initNativeGraphics()
        val context = RuntimeEnvironment.getApplication()
        val phone = System.getProperty("launch.phone")
        val password = System.getProperty("launch.password")
        TestServer.pointAppAtServer(context, phone, password)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val name = System.getProperty("launch.activity") ?: context.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        if (phone != null && password != null && name == net.dorrorel.movie.MainActivity::class.java.name)
            TestServer.logInJavaSide(context, phone, password)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<out Activity>
        Robolectric.buildActivity(cls, Intent(launch).setClassName(context, name)).setup().use { controller ->
            val seconds = System.getProperty("launch.seconds", "5").toLong()
            repeat(seconds.toInt() * 10) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(100)
            }
            val activity = controller.get()
            assertNotNull(activity.window.decorView)
            println("Launched $name (ran ${seconds}s)")
            dump(activity.window.decorView, "")
            println("Screenshot: " + Screenshots.save(activity.window.decorView, "launch").absolutePath)
        }
    }

    /**
     * Native graphics set up their JNI class table (FileDescriptor, the NIO buffers) on the first call that needs it,
     * not when loaded, and that set-up is not thread-safe: each caller first stores its own JNIEnv in one global, so
     * a second thread arriving meanwhile makes the first look classes up through the wrong thread's JNIEnv and the JVM
     * aborts ("JniConstants: Class not found: java/nio/FloatBuffer", exit 134). The app's picture threads decode files
     * side by side, so the table is set up here, on the test's thread, before the app starts any of them.
     */
    private fun initNativeGraphics() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    }

    private fun dump(v: View, indent: String) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${v.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }
}
