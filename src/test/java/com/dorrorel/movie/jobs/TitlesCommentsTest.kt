/*
 * Drives a title's comment, reply and problem-report screens through their views, and checks both
 * what those screens show and what the test server stores. Each test opens a title through
 * openComments or openTitle as a given user, clicks binding views, and polls with waitFor until
 * the expected view state or snackbar text appears. Stored data is then read back from the server
 * with ask, so the assertions hold for the server's copy and not only for the screen. Posted texts
 * end with System.nanoTime(), so a test can pick out its own entry among those left by earlier
 * runs on the same server.
 */
package com.dorrorel.movie.jobs

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.dorrorel.movie.R
import com.dorrorel.movie.ui.screens.comment.CommentFragment
import com.dorrorel.movie.ui.screens.comment.answer.AnswerFragment
import com.dorrorel.movie.ui.screens.profile.ProfileFragment
import com.dorrorel.movie.ui.screens.report.ReportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Comments (16), replies (17) and the problem report (18) of a title, reached from its page. */
class TitlesCommentsTest : TitlesJobTest() {

    @Test
    fun firstCommentWithSpoilerFlagIsPostedAndShownHidden() {
        // The post is opened as MINA and not the default user, so "already commented" depends on
        // her account alone.
        val comments = openComments("series", "tt9100202", "202", MINA)
        // The empty-state layout must appear before anything is typed, which shows the first load
        // has finished and the thread is empty. The new comment is then the only row, which is why
        // child 0 is read below.
        waitFor("no comments yet") { comments.binding.notFoundLayout.visibility == View.VISIBLE }
        // The nanoTime suffix makes the text unique, so the server check below matches this run's
        // comment and not an older one with the same words.
        val text = "پایان فیلم غافلگیرکننده بود ${System.nanoTime()}"
        // The spoiler box is ticked before sending, so the comment is stored flagged and its row
        // comes back covered by layout_spoiler until btn_show_comment is clicked.
        comments.binding.checkboxSpoiler.performClick()
        comments.binding.edtComment.setText(text)
        comments.binding.icSend.performClick()
        // The server's success message is compared literally, so any change in its wording makes
        // this wait fail.
        waitFor("the server's answer") { snackText() == "دیدگاه شما ثبت شد." }
        val list = comments.binding.recyclerComments
        waitFor("the new comment") { list.visibility == View.VISIBLE && list.childCount > 0 }
        val first = list.getChildAt(0)
        assertEquals(text, first.findViewById<TextView>(R.id.txt_comment_content).text.toString())
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.layout_spoiler).visibility)
        first.findViewById<View>(R.id.btn_show_comment).performClick()
        // Child 0 is looked up again on each poll instead of reusing first, so the check still
        // finds the row if the adapter rebinds it after the click.
        waitFor("the spoiler shown") { list.getChildAt(0).findViewById<View>(R.id.layout_content).visibility == View.VISIBLE }
        // Reads up to 50 comments of post 202 straight from the server as MINA. The assertion
        // needs both the exact text and spoiler == true on the same entry.
        val held = ask("action=comment&method=show&postID=202&count=50&pgNum=1", MINA).getAsJsonArray("comments")
        assertTrue(held.any { it.asJsonObject["content"].asString == text && it.asJsonObject["spoiler"].asBoolean })
    }

    @Test
    fun blankCommentIsNotSent() {
        // Post 101 already holds comments, so the list is awaited first; that way the error
        // snackbar cannot be confused with a screen that is still loading.
        val comments = openComments("movie", "tt9100101", "101")
        waitFor("the comments") { comments.binding.recyclerComments.childCount > 0 }
        comments.binding.edtComment.setText("   ")
        comments.binding.icSend.performClick()
        // A text of only spaces counts as blank. The screen answers with the enter_comment string
        // and does not post.
        waitFor("the error") { snackText() == context.getString(R.string.enter_comment) }
    }

    @Test
    fun repliesOpenAndAReplyIsSent() {
        val comments = openComments("movie", "tt9100101", "101")
        val list = comments.binding.recyclerComments
        waitFor("the comments") { list.childCount > 0 }
        // The seeded comment is found by its text prefix rather than by position, because comments
        // added by other tests can shift the rows.
        val seed = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_comment_content).text.startsWith("فضای فیلم") }
        // Clicking answer_layout on that comment navigates to AnswerFragment. screen<Fragment>()
        // is polled until the current screen is of that type.
        seed.findViewById<View>(R.id.answer_layout).performClick()
        waitFor("the replies") { screen<Fragment>() is AnswerFragment }
        val replies = screen<AnswerFragment>()
        waitFor("the reply") { replies.binding.recyclerAnswers.childCount > 0 }
        val reply = replies.binding.recyclerAnswers.getChildAt(0)
        // The first reply is expected from a fixed seeded publisher and to carry a spoiler flag,
        // so its layout_spoiler is visible.
        assertEquals("رضا_فیلم", reply.findViewById<TextView>(R.id.txt_comment_publisher).text.toString())
        assertEquals(View.VISIBLE, reply.findViewById<View>(R.id.layout_spoiler).visibility)
        val text = "موافقم ${System.nanoTime()}"
        replies.binding.edtComment.setText(text)
        replies.binding.icSend.performClick()
        waitFor("the server's answer") { snackText() == "پاسخ شما ثبت شد." }
        // The parent comment is fetched from the server as NEGAR, and its whole JSON text is
        // searched for the unique reply. The check therefore passes wherever the replies are
        // nested inside that object.
        val held = ask("action=comment&method=show&postID=101&count=50&pgNum=1", NEGAR).getAsJsonArray("comments")
            .first { it.asJsonObject["content"].asString.startsWith("فضای فیلم") }.asJsonObject
        assertTrue(held.toString(), held.toString().contains(text))
    }

    @Test
    fun publisherOfACommentOpensTheirProfile() {
        val comments = openComments("movie", "tt9100101", "101")
        val list = comments.binding.recyclerComments
        waitFor("the comments") { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_comment_content).text.startsWith("فضای فیلم") }
            .findViewById<View>(R.id.txt_comment_publisher).performClick()
        // The profile is matched by the username it displays. This shows the publisher's profile
        // actually loaded, not just that navigation began.
        waitFor("the profile") { (screen<Fragment>() as? ProfileFragment)?.view?.findViewById<TextView>(R.id.txt_username)?.text?.toString() == "نگار" }
    }

    @Test
    fun reportOfASeriesEpisodeIsSent() {
        // A series is opened because its report form also asks for a season and episodes, which
        // the first send leaves out on purpose.
        val movie = openTitle("series", "tt9100201", "201")
        movie.binding.layoutReport.performClick()
        waitFor("the report form") { screen<Fragment>() is ReportFragment }
        val report = screen<ReportFragment>()
        // radio2 chooses a problem kind. Without a choice the form refuses to send, as the last
        // report test shows.
        report.binding.radio2.performClick()
        report.binding.edtContent.setText("زیرنویس قسمت دو جابجاست")
        report.binding.edtQuality.setText("720p")
        report.binding.btnSendReport.performClick()
        // The first send has content and quality but no season, and it is rejected with
        // enter_report_season. Only after season 1 and episode 2 are filled does the report go
        // through.
        waitFor("the season asked for") { snackText() == context.getString(R.string.enter_report_season) }
        report.binding.edtSerialSeason.setText("1")
        report.binding.edtEpisodes.setText("2")
        report.binding.btnSendReport.performClick()
        waitFor("the confirmation") { shown<SweetAlertDialog>()?.isShowing == true }
        val done = shown<SweetAlertDialog>()!!
        assertEquals(context.getString(R.string.your_report_registered), done.titleText)
        done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        // === checks identity: after the confirm button, the screen must be the very MovieFragment
        // the report was opened from.
        waitFor("back on the title") { screen<Fragment>() === movie }
    }

    @Test
    fun reportWithoutAProblemKindIsNotSent() {
        val movie = openTitle("movie", "tt9100101", "101")
        movie.binding.layoutReport.performClick()
        waitFor("the report form") { screen<Fragment>() is ReportFragment }
        val report = screen<ReportFragment>()
        report.binding.edtContent.setText("لینک باز نمی‌شود")
        report.binding.edtQuality.setText("480p")
        report.binding.btnSendReport.performClick()
        waitFor("the error") { snackText() == context.getString(R.string.select_problem) }
        // The destination is still reportFragment, which shows the form stayed open after the
        // refused send.
        assertEquals(R.id.reportFragment, destination)
    }

    /**
     * Opens the title as user and clicks btnComments. It returns once the current screen is a
     * CommentFragment, with screen()'s type taken from the return type.
     */
    private fun openComments(kind: String, imdb: String, post: String, user: Pair<String, String> = NEGAR): CommentFragment {
        val movie = openTitle(kind, imdb, post, user)
        movie.binding.btnComments.performClick()
        waitFor("the comments") { screen<Fragment>() is CommentFragment }
        return screen()
    }
}
