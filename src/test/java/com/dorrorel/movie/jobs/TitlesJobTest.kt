package com.dorrorel.movie.jobs

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorrorel.movie.R
import com.dorrorel.movie.TestServer
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.ui.dialogs.BookmarkDialog
import com.dorrorel.movie.ui.dialogs.MessageDialog
import com.dorrorel.movie.ui.screens.movie.MovieFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** What the titles group's jobs share: opening a title as a user, its dialogs, and asking the server what it holds. */
abstract class TitlesJobTest : JobTest() {

    // a device always has its primary external storage; Robolectric has none until one is added
    fun link(kind: String, id: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://film-hub.example/$kind/" + Base64.encodeToString(id.toByteArray(), Base64.NO_WRAP)))

    fun openTitle(kind: String, imdb: String, post: String, user: Pair<String, String> = NEGAR): MovieFragment {
        start(user.first, user.second, link(kind, "$imdb~$post"))
        return titleScreen()
    }

    fun titleScreen(): MovieFragment {
        waitFor("title details") { (screen<Fragment>() as? MovieFragment)?.binding?.content?.visibility == View.VISIBLE }
        return screen()
    }

    fun chooseMovieFile(movie: MovieFragment): View {
        waitFor("the languages") { (movie.binding.spinnerLinks.adapter?.count ?: 0) > 1 }
        movie.binding.spinnerLinks.setSelection(0)
        idle(100)
        movie.binding.spinnerLinks.setSelection(1)
        waitFor("the file") { movie.binding.recyclerMovieFiles.visibility == View.VISIBLE && movie.binding.recyclerMovieFiles.childCount > 0 }
        return movie.binding.recyclerMovieFiles.getChildAt(0)
    }

    fun choosePlayer(name: String) {
        waitFor("the player choice") { shown<BookmarkDialog>()?.let { it.isShowing && it.binding.recyclerLists.childCount == 2 } == true }
        val choices = shown<BookmarkDialog>()!!.binding.recyclerLists
        (0 until choices.childCount).map { choices.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_list_name).text.toString() == name }.performClick()
    }

    /** The dialog of type [T] shown last. */
    inline fun <reified T : Dialog> shown(): T? = ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull()

    /** Keeps a finger on [view] for a few seconds, as a user holding a row. */
    fun hold(view: View) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle(1000)
    }

    /** Taps "yes" on the confirmation the app shows. */
    fun confirm() {
        waitFor("the confirmation") { shown<MessageDialog>()?.isShowing == true }
        shown<MessageDialog>()!!.binding.btnPositive.performClick()
    }

    /** The server's answer for a title, as [user] sees it. */
    fun post(postId: String, user: Pair<String, String>): JsonObject = ask("pg=post&postID=$postId", user)

    /** The server's answer to [query] for [user], as the app would ask it. */
    fun ask(query: String, user: Pair<String, String>): JsonObject {
        val pass = java.util.Base64.getEncoder().encodeToString(user.second.toByteArray())
        val text = URL("http://127.0.0.1:${TestServer.port}/APP/?android=true&$query&user=${user.first}&pass=$pass").readText()
        return JsonParser.parseString(text).asJsonObject
    }

    companion object {
        val NEGAR = "09120000001" to "negar1234"
        val MINA = "09120000003" to "mina1234"
    }
}
