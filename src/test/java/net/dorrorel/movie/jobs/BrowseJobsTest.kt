package net.dorrorel.movie.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.dorrorel.movie.server.MovieServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Browsing the Java program: home and its sections, search, a title's detail and its comments (issue 17). */
class BrowseJobsTest : JavaJobTest() {
    /** Taps the view showing [text] inside the home block tagged "section:[section]". */
    private fun tapIn(section: String, text: String) {
        val block = activity.window.decorView.findViewWithTag<View>("section:$section") ?: throw AssertionError("no section $section in ${texts()}")
        fun walk(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        var v = walk(block) ?: throw AssertionError("no \"$text\" in section $section")
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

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
        assertFalse(has("ایستگاه شفق"))
    }

    @Test
    fun homeGenreChipOpensTheTermPage() {
        startLoggedIn()
        waitFor("the genre chips") { has("ژانرها") && has("اکشن") }
        tapIn("genres", "اکشن")
        waitFor("the term's titles") { has("نصف‌النهار آهنین") }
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

    @Test
    fun searchRunsAfterTypingAndShowsResults() {
        startLoggedIn()
        tap("جستجو")
        type("نام فیلم یا سریال، یا شناسه IMDb", "Harbor")
        assertTrue("the search waits for a pause in typing", has("در حال جستجو ...") && !has("بندر آرام"))
        waitFor("the search results") { has("بندر آرام") }
        assertFalse(has("ایستگاه شفق"))
        type("نام فیلم یا سریال، یا شناسه IMDb", "H")
        waitFor("the short-text notice") { has("دست‌کم دو حرف بنویسید.") }
        assertFalse(has("بندر آرام"))
    }

    @Test
    fun searchServerErrorThenTypingAgainFinds() {
        startLoggedIn()
        tap("جستجو")
        MovieServer.failWith = 500
        type("نام فیلم یا سریال، یا شناسه IMDb", "Comets")
        waitFor("the failure") { has("جستجو ناموفق بود. دوباره تلاش کنید.") }
        MovieServer.failWith = 0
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
        views().filterIsInstance<Button>().single { it.text.toString() == "جستجو" }.performClick()
        waitFor("the advanced results") { has("نصف‌النهار آهنین") }
        assertFalse(has("بندر آرام"))
    }

    @Test
    fun titleDetailShowsInfoQualitiesAndLikes() {
        openTitle("بندر آرام")
        waitFor("the qualities") { has("کیفیت‌ها") && has("480p") && has("720p") }
        assertTrue(has("فیلم"))
        fun likes(label: String) = texts().let { it[it.indexOf(label) + 1].toInt() }
        val count = likes("♡ لایک")
        tap("♡ لایک")
        waitFor("the like and its count") { has("♥ لایک شده") && likes("♥ لایک شده") == count + 1 }
        tap("♥ لایک شده")
        waitFor("the like taken back") { has("♡ لایک") && likes("♡ لایک") == count }
    }

    @Test
    fun seriesDetailShowsSeasonsAndEpisodes() {
        openTitle("ایستگاه شفق")
        waitFor("the seasons") { has("فصل‌ها و قسمت‌ها") && has("قسمت 3 • 480p") }
        tap("فصل 2")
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
        assertTrue("a blank description sends nothing", has("ثبت گزارش") && !has("گزارش شما ثبت شد"))
        type("توضیحات خود را بنویسید ...", "لینک ۷۲۰ باز نمی‌شود.")
        tap("ثبت گزارش")
        waitFor("the server's thanks") { has("گزارش شما ثبت شد") }
    }

    @Test
    fun commentsListAndSendWithSpoiler() {
        openTitle("بندر آرام")
        tap("کامنت‌ها")
        waitFor("the comments") { has("فضای فیلم خیلی آرام و دلنشین بود.") }
        type("نظر خود را بنویسید ...", "پایان فیلم غافلگیرکننده بود.")
        views().filterIsInstance<CheckBox>().single().isChecked = true
        tap("ارسال کامنت")
        waitFor("the sent comment, hidden as a spoiler") { has("این کامنت حاوی اسپویل است.") && has("نظر خود را بنویسید ...") }
        assertFalse(has("پایان فیلم غافلگیرکننده بود."))
        tap("نمایش کامنت")
        assertTrue(has("پایان فیلم غافلگیرکننده بود."))
    }

    @Test
    fun replyToAComment() {
        openTitle("بندر آرام")
        tap("کامنت‌ها")
        waitFor("the comments") { has("فضای فیلم خیلی آرام و دلنشین بود.") }
        tap("پاسخ")
        waitFor("the reply box") { has("ارسال پاسخ") }
        type("نظر خود را بنویسید ...", "موافقم، خیلی آرام بود.")
        tap("ارسال پاسخ")
        waitFor("the sent reply's box emptied") { has("نظر خود را بنویسید ...") }
        idle(1000)
        views().filterIsInstance<TextView>().last { it.text.endsWith(" پاسخ") }.performClick()
        waitFor("the reply under the comment") { has("موافقم، خیلی آرام بود.") }
    }

    @Test
    fun commentsFailToLoadThenRetry() {
        openTitle("بندر آرام")
        MovieServer.failWith = 500
        tap("کامنت‌ها")
        waitFor("the failure") { has("دریافت کامنت‌ها ناموفق بود.") }
        MovieServer.failWith = 0
        tap("تلاش مجدد")
        waitFor("the comments") { has("فضای فیلم خیلی آرام و دلنشین بود.") }
    }
}
