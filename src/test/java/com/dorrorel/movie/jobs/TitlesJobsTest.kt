/*
 * Exercises a title's page from start to end. Each test starts the app, either logged in or
 * through a deep link built by link, reaches a MovieFragment and drives its binding views. Results
 * are checked in three ways: view state polled with waitFor, the activities the app started as
 * recorded by Robolectric's shadow of the activity, and the server's own record fetched through
 * post. Some tests set static fields on MovieServer (externalDownload, failWith) before the title
 * loads, to change what the test server answers. Shared steps such as chooseMovieFile,
 * choosePlayer, hold and confirm come from TitlesJobTest.
 */
package com.dorrorel.movie.jobs

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.R
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.ui.dialogs.BookmarkDialog
import com.dorrorel.movie.ui.dialogs.MXPlayerDialog
import com.dorrorel.movie.ui.dialogs.MessageDialog
import com.dorrorel.movie.ui.screens.movie.MovieFragment
import com.dorrorel.movie.ui.screens.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Title details: what a user does on a title's page, from the program's start. */
class TitlesJobsTest : TitlesJobTest() {

    @Test
    fun posterOnHomeOpensTheTitleWithItsDetails() {
        startLoggedIn()
        // The home tab's fragment is taken without knowing its type. Its first row's inner
        // recycler_movies is polled until a poster is bound, and that poster is expected to be
        // "Paper Comets".
        val home = tabFragment<Fragment>()!!
        val rows = home.view!!.findViewById<RecyclerView>(R.id.recycler_menus)
        waitFor("home rows") { rows.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_movies).childCount > 0 }
        rows.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_movies).getChildAt(0).performClick()
        val movie = titleScreen()
        assertEquals("Paper Comets (2022)", movie.binding.txtMovieTitle.text.toString())
        // The rating is compared as the app formats it: the score, then "/10".
        assertEquals("7.1/10", movie.binding.txtMovieImdbRate.text.toString())
        assertEquals("#انیمیشن", movie.binding.recyclerGenres.getChildAt(0).findViewById<TextView>(R.id.text).text.toString())
        assertEquals(View.VISIBLE, movie.binding.spinnerLinks.visibility)
        // its genre badge lists the genre's titles
        movie.binding.recyclerGenres.getChildAt(0).performClick()
        // Clicking the genre badge navigates to posterListFragment, which the destination check
        // confirms.
        waitFor("the genre's titles") { destination == R.id.posterListFragment }
    }

    @Test
    fun movieLinkOpensTheTitleAndASimilarTitleOpensNext() {
        val movie = openTitle("movie", "tt9100101", "101")
        assertEquals("The Quiet Harbor (2019)", movie.binding.txtMovieTitle.text.toString())
        // Similar titles sit in the first row of recyclerMenus. That row's recycler_movies is
        // polled until at least one poster is bound.
        val similar = movie.binding.recyclerMenus.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_movies)
        waitFor("similar titles") { similar.childCount > 0 }
        similar.getChildAt(0).performClick()
        // The wait requires a MovieFragment that is a different instance from movie and whose
        // content is visible. The old screen would also satisfy a plain type check.
        waitFor("the similar title") { (screen<Fragment>() as? MovieFragment)?.let { it != movie && it.binding.content.visibility == View.VISIBLE } == true }
        assertEquals("Saffron Summer (2018)", screen<MovieFragment>().binding.txtMovieTitle.text.toString())
    }

    @Test
    fun likeThenUnlike() {
        val movie = openTitle("movie", "tt9100103", "103", MINA)
        // The starting count is read from the screen, so the test works whatever count the server
        // holds. Each click must move it by exactly one, for example 5 to 6 and back to 5, and
        // flip isLiked on the server.
        val before = movie.binding.txtMoveLikeCount.text.toString().toInt()
        movie.binding.icLike.performClick()
        waitFor("the like") { movie.binding.txtMoveLikeCount.text.toString() == "${before + 1}" }
        assertTrue(post("103", MINA).get("isLiked").asBoolean)
        movie.binding.icLike.performClick()
        waitFor("the unlike") { movie.binding.txtMoveLikeCount.text.toString() == "$before" }
        assertFalse(post("103", MINA).get("isLiked").asBoolean)
    }

    @Test
    fun saveToAListAndTakeItOut() {
        val movie = openTitle("movie", "tt9100104", "104", MINA)
        // The previously shown dialog is remembered so the wait only passes for a newly shown
        // BookmarkDialog. Otherwise the second call would find the first dialog, which was already
        // used.
        fun pickList(name: String) {
            val old = shown<BookmarkDialog>()
            movie.binding.icBookmark.performClick()
            waitFor("the lists") { shown<BookmarkDialog>()?.let { it != old && it.binding.recyclerLists.childCount > 0 } == true }
            val lists = shown<BookmarkDialog>()!!.binding.recyclerLists
            (0 until lists.childCount).map { lists.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.txt_list_name).text.toString() == name }.performClick()
        }
        // Picking the same list twice toggles it: the first pick saves the title, the second takes
        // it out, and the server's isSaved follows each step.
        pickList("بعدا می‌بینم")
        waitFor("saved") { snackText()?.contains("اضافه شد") == true }
        assertTrue(post("104", MINA).get("isSaved").asBoolean)
        pickList("بعدا می‌بینم")
        waitFor("taken out") { snackText()?.contains("حذف شد") == true }
        assertFalse(post("104", MINA).get("isSaved").asBoolean)
    }

    @Test
    fun shareSendsTheTitleLink() {
        val movie = openTitle("series", "tt9100201", "201")
        movie.binding.icShare.performClick()
        // The next started activity is the share chooser. The text being shared is inside its
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val text = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Northern Lights Station"))
        // the link in it opens the same title
        val id = String(Base64.decode(text.substringAfter("/series/"), Base64.DEFAULT))
        assertEquals("tt9100201~201", id)
    }

    @Test
    fun vipTitleStaysLockedForAUserWithoutCredit() {
        val movie = openTitle("movie", "tt9100102", "102")
        // There is no view change to wait for when the files stay hidden, so the page is given a
        // fixed 500 ms to settle before the checks.
        idle(500)
        assertEquals(View.VISIBLE, movie.binding.txtVip.visibility)
        assertEquals(View.GONE, movie.binding.spinnerLinks.visibility)
        assertEquals(0, movie.binding.recyclerMovieFiles.adapter?.itemCount ?: 0)
        // its link leads to the VIP packs
        (movie.binding.txtVip.text as Spanned).getSpans(0, movie.binding.txtVip.text.length, ClickableSpan::class.java)
            .single().onClick(movie.binding.txtVip)
        waitFor("the VIP packs") { destination == R.id.subscribeFragment }
    }

    @Test
    fun playAMovieFileInTheAppsPlayerOrMxPlayer() {
        val movie = openTitle("movie", "tt9100101", "101")
        val file = chooseMovieFile(movie)
        file.findViewById<View>(R.id.ic_play).performClick()
        choosePlayer("پلیر داخلی")
        // The app's own player is launched as PlayerActivity with the video and subtitle URLs as
        // extras. Their endings tie them to post 101 at 480p.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("movie_link")!!.endsWith("/dl/101-480p.mkv"))
        assertTrue(started.getStringExtra("subtitle_link")!!.endsWith("/dl/101-480p.fa.srt"))
        // no MX Player on this device: the install hint
        shadowOf(context).checkActivities(true)
        file.findViewById<View>(R.id.ic_play).performClick()
        choosePlayer("MX Player")
        waitFor("the MX Player hint") { shown<MXPlayerDialog>()?.isShowing == true }
    }

    @Test
    fun copyLinkOfAFileWhereTheServerAllowsOtherDownloaders() {
        // This static switch on the test server is set before the title is opened, and the file
        // row's ic_copy is then expected to be visible.
        MovieServer.externalDownload = true
        val movie = openTitle("movie", "tt9100101", "101")
        val copy = chooseMovieFile(movie).findViewById<View>(R.id.ic_copy)
        assertEquals(View.VISIBLE, copy.visibility)
        copy.performClick()
        // A MessageDialog asks which link to copy. Its positive button gives the video link, as
        // the clipboard check below confirms.
        waitFor("video or subtitle") { shown<MessageDialog>()?.isShowing == true }
        shown<MessageDialog>()!!.binding.btnPositive.performClick()
        waitFor("copied") { snackText() == context.getString(R.string.video_link_copied) }
        val clip = context.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.endsWith("/dl/101-480p.mkv"))
    }

    @Test
    fun holdingAMovieFileMarksItWatched() {
        val movie = openTitle("movie", "tt9100103", "103")
        // hold presses on the file's details for a second without lifting the finger. confirm then
        // accepts the question the app asks.
        hold(chooseMovieFile(movie).findViewById(R.id.layout_file_details))
        confirm()
        // The file is chosen again so the row is read fresh after the app has handled the mark.
        val file = chooseMovieFile(movie)
        assertEquals(View.VISIBLE, file.findViewById<View>(R.id.layout_watched_before).visibility)
    }

    @Test
    fun seriesSeasonAndQualityListTheEpisodesAndHoldingOneMarksItWatched() {
        val movie = openTitle("series", "tt9100201", "201")
        // Three entries are expected in spinnerLinks, with the entry at index 2 being the second
        // season's label.
        waitFor("the seasons") { (movie.binding.spinnerLinks.adapter?.count ?: 0) == 3 }
        assertEquals("فصل 2", movie.binding.spinnerLinks.adapter.getItem(2))
        movie.binding.spinnerLinks.setSelection(2)
        waitFor("the qualities") { movie.binding.spinnerQualities.visibility == View.VISIBLE }
        // Quality index 2 lists two episodes. The played file name ending in S02E02-720p shows
        // this entry is the 720p quality.
        movie.binding.spinnerQualities.setSelection(2)
        val files = movie.binding.recyclerMovieFiles
        waitFor("the episodes") { files.childCount == 2 }
        val episode = files.getChildAt(1)
        assertTrue(episode.findViewById<TextView>(R.id.txt_movie_file_title).text.startsWith("- قسمت 2"))
        hold(episode.findViewById(R.id.layout_file_details))
        confirm()
        waitFor("the watched label") { files.getChildAt(1).findViewById<View>(R.id.layout_watched_before).visibility == View.VISIBLE }
        // Only the held episode gets the label; the first row's watched label stays GONE.
        assertEquals(View.GONE, files.getChildAt(0).findViewById<View>(R.id.layout_watched_before).visibility)
        files.getChildAt(1).findViewById<View>(R.id.ic_play).performClick()
        choosePlayer("پلیر داخلی")
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("movie_link")!!.endsWith("/dl/201-S02E02-720p.mkv"))
    }

    @Test
    fun titleThatCannotBeLoadedClosesWithAConnectionError() {
        startLoggedIn()
        // failWith is set only after startLoggedIn, so the login itself succeeds and only the
        // title's later request is affected.
        MovieServer.failWith = 500
        // Navigates straight to movieFragment with the arguments the screen reads (imdb_id,
        // post_id, post_type), instead of going through a poster.
        activity.navController.navigate(R.id.action_mainFragment_to_movieFragment,
            android.os.Bundle().apply { putString("imdb_id", "tt9100101"); putString("post_id", "101"); putString("post_type", "movie") })
        waitFor("the connection error") { snackText() == context.getString(R.string.error_in_connection) }
        // After the error the title screen closes and the user is left on mainFragment.
        assertEquals(R.id.mainFragment, destination)
    }
}
