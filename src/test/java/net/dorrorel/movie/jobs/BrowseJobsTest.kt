/*
 * Walks the browsing screens under Robolectric: home sections, category and term lists with their
 * paging, plain and advanced search, a title's detail with likes, links, reports and comments, and
 * a series' seasons. Tests find views by their shown text through JavaJobTest helpers. They steer
 * the server through MovieServer's failure switches and rest's title copies and feature flags,
 * then poll with waitFor until the expected texts appear. An @After method puts the copied titles
 * and the report feature back after each test, so later tests see the server as before.
 */
package net.dorrorel.movie.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.dorrorel.movie.TestServer
import com.dorrorel.movie.server.MovieServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Browsing the Java program: home and its sections, search, a title's detail and its comments. */
class BrowseJobsTest : JavaJobTest() {
    /** Taps the view showing [text] inside the home block tagged "section:[section]". */
    private fun tapIn(section: String, text: String) {
        // The tag marks a whole home block, so a text repeated elsewhere on home, such as a more
        // link, is matched only inside this one.
        val block = activity.window.decorView.findViewWithTag<View>("section:$section") ?: throw AssertionError("no section $section in ${texts()}")
        // Depth-first over the block's view tree; the first TextView whose text equals text wins,
        // in child order.
        fun walk(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        var v = walk(block) ?: throw AssertionError("no \"$text\" in section $section")
        // Climbs to the nearest clickable ancestor, since the text may sit inside a clickable card
        // or row. If none is clickable, it stops at the topmost View and clicks that.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        // Lets the main looper run what the click posted.
        idle()
    }

    /**
     * Starts signed in and opens the title named name from home; done when the detail's synopsis
     * heading shows.
     */
    private fun openTitle(name: String) {
        startLoggedIn()
        waitFor("home") { has(name) }
        tap(name)
        waitFor("the title's detail") { has("خلاصه داستان") }
    }

    @Test
    fun homeSectionMoreOpensItsPostList() {
        startLoggedIn()
        waitFor("home sections") { has("تازه‌ترین فیلم‌ها") && has("ژانرها") }
        tapIn("latest-movies", "بیشتر")
        waitFor("the section's post list with every film") { has("بندر آرام") && has("دنباله‌دارهای کاغذی") && has("تابستان زعفرانی") }
        // The series title must not appear in the films' list.
        assertFalse(has("ایستگاه شفق"))
    }

    @Test
    fun homeGenreChipOpensTheTermPage() {
        startLoggedIn()
        waitFor("the genre chips") { has("ژانرها") && has("اکشن") }
        tapIn("genres", "اکشن")
        waitFor("the term's titles") { has("نصف‌النهار آهنین") }
        // A title outside that genre must be absent from the term page.
        assertFalse(has("بندر آرام"))
    }

    @Test
    fun categoriesTabListsTheTermsAndOpensOne() {
        startLoggedIn()
        tap("دسته‌بندی")
        waitFor("the categories") { has("درام") && has("علمی تخیلی") && has("کمدی") }
        tap("کمدی")
        waitFor("the term's titles") { has("تابستان زعفرانی") && has("دنباله‌دارهای کاغذی") }
    }

    /** Scrolls the open list to its end until [last], a title of its page 2 only, is drawn under page 1. */
    private fun scrollToPage2(last: String) {
        // Page 1 is recognised by its first copied title.
        waitFor("page 1") { has("تابستان زعفرانی 1") }
        assertFalse("page 1 holds 24 titles", has(last))
        waitFor("page 2 after scrolling to the end") {
            // Scrolls to the bottom of the content on every poll, because the content grows as
            // rows arrive and a single scroll could stop short of the end.
            activity.contentScroll.run { scrollTo(0, getChildAt(0).height) }
            has(last)
        }
        idle(500)
        // Counted after 500 ms more, so a second load of page 2 would show up as a duplicate.
        assertEquals("page 2 is drawn once", 1, texts().count { it.contains(last) })
    }

    @Test
    fun listsLoadTheirNextPageAtTheEnd() {
        // Read only for its getter's effect; the value is discarded before rest is called.
        TestServer.port
        rest.copyTitles("103", 24) // Saffron Summer 1…24: 28 films, 26 comedies, 25 finds; the 24th is on each one's page 2
        startLoggedIn()
        waitFor("home sections") { has("تازه‌ترین فیلم‌ها") }
        tapIn("latest-movies", "بیشتر")
        scrollToPage2("تابستان زعفرانی 24")
        // The sort bar belongs to the post list.
        assertTrue(has("مرتب‌سازی"))
        tap("دسته‌بندی")
        waitFor("the categories") { has("کمدی") }
        assertFalse("the post list's sort bar went with it", has("مرتب‌سازی"))
        tap("کمدی")
        scrollToPage2("تابستان زعفرانی 24")
        tap("جستجو")
        // Search results page the same way, since every copy matches the typed word.
        type("نام فیلم یا سریال، یا شناسه IMDb", "Saffron")
        scrollToPage2("تابستان زعفرانی 24")
    }

    @Test
    fun homeSliderMovesByItselfAndItsHelpOpens() {
        startLoggedIn()
        waitFor("home") { has("راهنمای دانلودر") }
        // The one TouchScrollView on home is the slider.
        val slider = views().filterIsInstance<app.ui.TouchScrollView>().single()
        val first = slider.scrollX
        // a device's frames run the smooth scroll (computeScroll); Robolectric draws none
        waitFor("the slider's next slide") { slider.computeScroll(); slider.scrollX != first }
        tap("راهنمای دانلودر")
        waitFor("the help") { has("دکمه بروزرسانی لینک‌ها برای چیست؟") && has("توصیه‌ها") }
        tap("متوجه شدم")
        // The help dialog closes on its accept button.
        assertFalse(latestDialog()!!.isShowing)
    }

    @After
    fun restoreStandIn() {
        // The safe call skips the restore when rest is null. Otherwise the copied titles go back
        // to 0 and reports are enabled again, undoing what listsLoadTheirNextPageAtTheEnd and
        // reportFormStaysShutWhileTheConfigTurnsReportsOff changed.
        rest?.copyTitles("103", 0)
        rest?.feature("problem_reports_enabled", true)
    }

    @Test
    fun searchRunsAfterTypingAndShowsResults() {
        startLoggedIn()
        tap("جستجو")
        type("نام فیلم یا سریال، یا شناسه IMDb", "Harbor")
        // Checked right after typing, before any wait, so a search fired on each keystroke would
        // already show results.
        assertTrue("the search waits for a pause in typing", has("در حال جستجو ...") && !has("بندر آرام"))
        waitFor("the search results") { has("بندر آرام") }
        assertFalse(has("ایستگاه شفق"))
        // One letter is below the two-letter minimum, so the old results clear and a notice
        // appears instead.
        type("نام فیلم یا سریال، یا شناسه IMDb", "H")
        waitFor("the short-text notice") { has("دست‌کم دو حرف بنویسید.") }
        assertFalse(has("بندر آرام"))
    }

    @Test
    fun searchServerErrorThenTypingAgainFinds() {
        startLoggedIn()
        tap("جستجو")
        // Every request fails with 500 until this is reset below.
        MovieServer.failWith = 500
        type("نام فیلم یا سریال، یا شناسه IMDb", "Comets")
        waitFor("the failure") { has("جستجو ناموفق بود. دوباره تلاش کنید.") }
        MovieServer.failWith = 0
        // New text after the reset must search again; the earlier failure must not block it.
        type("نام فیلم یا سریال، یا شناسه IMDb", "Comet")
        waitFor("the search results") { has("دنباله‌دارهای کاغذی") }
    }

    @Test
    fun advancedSearchLoadsItsOptionsAndFinds() {
        startLoggedIn()
        tap("جستجو")
        tap("جستجوی پیشرفته")
        waitFor("the search options") { has("ژانر") && has("کشور") && has("اکشن") }
        tap("اکشن")
        // Chosen among Buttons only, because the tab tapped earlier shows the same label.
        views().filterIsInstance<Button>().single { it.text.toString() == "جستجو" }.performClick()
        waitFor("the advanced results") { has("نصف‌النهار آهنین") }
        assertFalse(has("بندر آرام"))
        // Switching the kind reloads the options, which must change with it.
        tap("سریال")
        waitFor("the series' options") { has("جنایی") && !has("اکشن") }
    }

    @Test
    fun titleDetailShowsInfoQualitiesAndLikes() {
        openTitle("بندر آرام")
        waitFor("the qualities") { has("کیفیت‌ها") && has("480p") && has("720p") }
        assertTrue(has("فیلم"))
        // Reads the number shown right after the label in texts(): with the label at index 5, the
        // count is texts()[6].
        fun likes(label: String) = texts().let { it[it.indexOf(label) + 1].toInt() }
        val count = likes("♡ لایک")
        tap("♡ لایک")
        // The count must rise by exactly one.
        waitFor("the like and its count") { has("♥ لایک شده") && likes("♥ لایک شده") == count + 1 }
        tap("♥ لایک شده")
        waitFor("the like taken back") { has("♡ لایک") && likes("♡ لایک") == count }
    }

    @Test
    fun titleLinksThatFailToLoadSayItAndAreAskedForAgain() {
        // With failOnly set, the title page still opens and only its links fail.
        MovieServer.failOnly = "/downloads"
        MovieServer.failWith = 500
        openTitle("بندر آرام")
        waitFor("the failure") { has("دریافت لینک‌ها ناموفق بود.") }
        // A failed load must not be shown as a title with no links.
        assertFalse(has("لینکی برای این عنوان ثبت نشده است."))
        MovieServer.failWith = 0
        // Going back and opening the title again asks for the links anew.
        activity.onBackPressed()
        tap("بندر آرام")
        waitFor("the qualities") { has("480p") && has("720p") }
    }

    @Test
    fun aFilesSignedLinkAndItsSubtitlesLinkAreCopiedAndTheLinkOpened() {
        openTitle("بندر آرام")
        waitFor("the qualities") { has("480p") && has("دانلود") }
        val clipboard = context.getSystemService(android.content.ClipboardManager::class.java)
        // Empty text when nothing has been copied, so the checks below never meet a null.
        fun copied() = clipboard.primaryClip?.getItemAt(0)?.text?.toString() ?: ""
        // The first download label opens the file's menu; it is opened again before each choice.
        views().filterIsInstance<TextView>().first { it.text.toString() == "دانلود" }.performClick()
        idle()
        tap("کپی لینک")
        // The copied link carries an expiry and a signature query for the 480p file.
        waitFor("the signed link copied") { "/dl/101-480p.mkv?exp=" in copied() && "&sig=" in copied() }
        views().filterIsInstance<TextView>().first { it.text.toString() == "دانلود" }.performClick()
        idle()
        tap("کپی لینک زیرنویس")
        waitFor("the subtitle's link copied") { copied().endsWith(".fa.srt") }
        views().filterIsInstance<TextView>().first { it.text.toString() == "دانلود" }.performClick()
        idle()
        tap("لینک دانلود")
        waitFor("the signed link shown") { has("/dl/101-480p.mkv?exp=") && has("باز کردن لینک") }
        tap("باز کردن لینک")
        // The open action hands the link to the system as an intent's data, which
        // nextStartedActivity returns.
        assertTrue("/dl/101-480p.mkv?exp=" in org.robolectric.Shadows.shadowOf(context).nextStartedActivity.dataString!!)
    }

    @Test
    fun seriesDetailShowsSeasonsAndEpisodes() {
        openTitle("ایستگاه شفق")
        waitFor("the seasons") { has("فصل‌ها و قسمت‌ها") && has("قسمت 3 • 480p") }
        tap("فصل 2")
        // Season 2 has two episodes, so episode 3 disappears.
        waitFor("the second season's two episodes") { has("قسمت 2 • 480p") && !has("قسمت 3 • 480p") }
    }

    @Test
    fun longPressShowsTheItemMenu() {
        startLoggedIn()
        waitFor("home") { has("بندر آرام") }
        longPress("بندر آرام")
        waitFor("the item menu") { has("افزودن به / حذف از لیست") && has("نمایش پوستر") }
        tap("جزئیات")
        waitFor("the title's detail") { has("خلاصه داستان") }
    }

    @Test
    fun reportAboutATitleIsSent() {
        openTitle("بندر آرام")
        tap("گزارش مشکل")
        waitFor("the report kinds") { has("مشکل لینک های دانلود") }
        tap("مشکل لینک های دانلود")
        waitFor("the report form") { has("همه کیفیت‌ها") }
        tap("ثبت گزارش")
        idle(500)
        // A blank description sends nothing: after 500 ms the form is still there and no thanks
        // has appeared.
        assertTrue("a blank description sends nothing", has("ثبت گزارش") && !has("گزارش شما ثبت شد"))
        type("توضیحات خود را بنویسید ...", "لینک ۷۲۰ باز نمی‌شود.")
        tap("ثبت گزارش")
        waitFor("the server's thanks") { has("گزارش شما ثبت شد") }
    }

    @Test
    fun reportFormStaysShutWhileTheConfigTurnsReportsOff() {
        TestServer.port
        // Turned off on the server before the title is opened; the @After method turns it back on.
        rest.feature("problem_reports_enabled", false)
        openTitle("بندر آرام")
        tap("گزارش مشکل")
        waitFor("the closed feature's message") { has("قابلیت گزارش مشکل توسط مدیریت غیرفعال شده است.") }
        assertFalse("no report form opens", has("مشکل لینک های دانلود"))
    }

    @Test
    fun commentsListAndSendWithSpoiler() {
        openTitle("بندر آرام")
        tap("کامنت‌ها")
        waitFor("the comments") { has("فضای فیلم خیلی آرام و دلنشین بود.") }
        type("نظر خود را بنویسید ...", "پایان فیلم غافلگیرکننده بود.")
        // The only CheckBox on the comment form marks the comment as a spoiler.
        views().filterIsInstance<CheckBox>().single().isChecked = true
        tap("ارسال کامنت")
        waitFor("the sent comment, hidden as a spoiler") { has("این کامنت حاوی اسپویل است.") && has("نظر خود را بنویسید ...") }
        // The sent text stays hidden behind the spoiler notice until revealed.
        assertFalse(has("پایان فیلم غافلگیرکننده بود."))
        tap("نمایش کامنت")
        assertTrue(has("پایان فیلم غافلگیرکننده بود."))
    }

    @Test
    fun replyToAComment() {
        openTitle("بندر آرام")
        tap("کامنت‌ها")
        waitFor("the comments") { has("فضای فیلم خیلی آرام و دلنشین بود.") }
        // Opens the first comment's thread through its reply count.
        tap("۱ پاسخ")
        waitFor("the comment's thread, its reply a hidden spoiler") { has("پاسخ به نگار") && has("این کامنت حاوی اسپویل است.") }
        type("نظر خود را بنویسید ...", "موافقم، خیلی آرام بود.")
        tap("ارسال پاسخ")
        waitFor("the sent reply in the thread") { has("موافقم، خیلی آرام بود.") && has("ارسال پاسخ") }
    }

    @Test
    fun commentsFailToLoadThenRetry() {
        openTitle("بندر آرام")
        // Set after the title has opened, so only the comments request fails.
        MovieServer.failWith = 500
        tap("کامنت‌ها")
        waitFor("the failure") { has("برای تلاش دوباره بزنید.") }
        MovieServer.failWith = 0
        tap("برای تلاش دوباره بزنید.")
        waitFor("the comments") { has("فضای فیلم خیلی آرام و دلنشین بود.") }
    }

    @Test
    fun commentsPageOnPastTheFirstEight() {
        openTitle("دنباله‌دارهای کاغذی")
        // Nine comments are posted through the activity's API client before the list opens, one
        // more than a page of 8.
        for (i in 1..9) activity.apiClient3.postComment(104, 0, "دیدگاه شماره $i", false)
        tap("همه کامنت‌ها")
        val list = views().filterIsInstance<android.widget.ListView>().single()
        // Selects the last row on every poll, so the list shows its end as rows arrive.
        waitFor("the first page") { list.setSelection(list.adapter.count - 1); has("دیدگاه شماره 2") }
        // With 8 a page, newest first, comment 1 is the ninth newest and only comes with page 2.
        assertFalse("8 a page, newest first", has("دیدگاه شماره 1"))
        // an upward swipe at the end of the list loads the next page
        for ((action, y) in listOf(android.view.MotionEvent.ACTION_DOWN to list.height * 0.8f, android.view.MotionEvent.ACTION_UP to list.height * 0.2f))
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, list.width / 2f, y, 0))
        waitFor("the second page") { has("دیدگاه شماره 1") }
    }
}
