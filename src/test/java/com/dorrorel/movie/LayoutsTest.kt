package com.dorrorel.movie

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import java.io.File
import java.lang.reflect.InvocationTargetException
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Inflates the layout of every built view binding under the app theme: a missing id or a view of the wrong class fails. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @Test
    fun everyBindingInflates() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.create().get()
        // FragmentContainerViews name NavHostFragment: an empty fragment keeps the graphs' screens out of this test
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String) = Fragment()
        }
        val names = File("src/main/java/com/dorrorel/movie/databinding").list()!!.map { it.removeSuffix(".java") }
        val failures = mutableListOf<String>()
        var inflated = 0
        for (name in names.sorted()) {
            val binding = try {
                Class.forName("com.dorrorel.movie.databinding.$name")
            } catch (e: ClassNotFoundException) {
                continue // not built yet (excluded-sources.txt)
            }
            val inflate = binding.getMethod(
                "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
            )
            try {
                inflate.invoke(null, activity.layoutInflater, null, false)
                inflated++
            } catch (e: InvocationTargetException) {
                failures += "$name: ${e.targetException}"
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
        assertTrue("no binding was built", inflated > 0)
    }
}
