package com.dorrorel.movie.jobs

import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.R
import com.dorrorel.movie.ui.screens.movie.MovieFragment
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

class TitlesExploreTest : JobTest() {

    // a device always has its primary external storage; Robolectric has none until one is added
    @Before
    fun externalStorage() {
        ShadowEnvironment.addExternalDir("sdcard")
    }

    fun dump(v: View, indent: String = "") {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${v.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }

    fun link(kind: String, id: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://film-hub.example/$kind/" + Base64.encodeToString(id.toByteArray(), Base64.NO_WRAP)))

    fun openTitle(kind: String, imdb: String, post: String): MovieFragment {
        start("09120000001", "negar1234", link(kind, "$imdb~$post"))
        waitFor("title details") { runCatching { screen<androidx.fragment.app.Fragment>() }.getOrNull() is MovieFragment }
        val movie = screen<MovieFragment>()
        waitFor("content") { movie.binding.content.visibility == View.VISIBLE }
        return movie
    }

    fun texts(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList() else
        ((v as? TextView)?.text?.toString()?.let { listOf(it) } ?: emptyList()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())

    fun name(id: Int?) = id?.let { activity.resources.getResourceEntryName(it) }

    @Test
    fun explorePlayer() {
        val movie = openTitle("movie", "tt9100101", "101")
        val intent = Intent(context, com.dorrorel.movie.ui.screens.player.PlayerActivity::class.java)
            .putExtra("movie_link", "http://127.0.0.1:${com.dorrorel.movie.TestServer.port}/dl/101-480p.mkv")
            .putExtra("subtitle_link", "http://127.0.0.1:${com.dorrorel.movie.TestServer.port}/dl/101-480p.fa.srt")
            .putExtra("english_subtitle_link", "http://127.0.0.1:${com.dorrorel.movie.TestServer.port}/dl/101-480p.en.srt")
            .putExtra("title_play", "پخش آنلاین 480p").putExtra("file_id", "101-480p")
        val c = org.robolectric.Robolectric.buildActivity(com.dorrorel.movie.ui.screens.player.PlayerActivity::class.java, intent).setup()
        val p = c.get()
        for (i in 0 until 20) {
            idle(500)
            println("T$i state=" + p.playerView.player?.playbackState + " playing=" + p.playerView.player?.isPlaying + " pos=" + p.playerView.player?.currentPosition + " sub=" + p.binding.txtSubtitle.text + " err=" + p.binding.errorLayout.visibility + " content=" + p.binding.content.visibility + " err " + p.playerView.player?.playerError)
        }
        dump(p.window.decorView)
        c.pause().stop().destroy()
    }

    @Test
    fun exploreTrailer() {
        val movie = openTitle("movie", "tt9100101", "101")
        val intent = Intent(context, com.dorrorel.movie.ui.screens.trailer.TrailerActivity::class.java)
            .putExtra("trailer_link", "http://127.0.0.1:${com.dorrorel.movie.TestServer.port}/dl/trailer-101.mkv")
            .putExtra("title", "پیش نمایش")
        val c = org.robolectric.Robolectric.buildActivity(com.dorrorel.movie.ui.screens.trailer.TrailerActivity::class.java, intent).setup()
        val p = c.get()
        for (i in 0 until 10) {
            idle(500)
            println("T$i state=" + p.playerView.player?.playbackState + " playing=" + p.playerView.player?.isPlaying + " pos=" + p.playerView.player?.currentPosition + " err " + p.playerView.player?.playerError)
        }
        c.pause().stop().destroy()
    }
}
