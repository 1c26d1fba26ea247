package net.dorrorel.movie.jobs

import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ListsMembersJobsTest : JavaJobTest() {
    @Test
    fun theHubShowsLikedAndPublicListsAndAListsTitles() {
        startLoggedIn("09120000003", "mina1234")
        openAccount()
        tap("لیست‌های مورد علاقه")
        waitFor("the liked lists") { has("بهترین‌های آخر هفته") }
        tap("لیست‌های کاربران")
        waitFor("the public lists") { has("علمی تخیلی‌های دیدنی") }
        tap("علمی تخیلی‌های دیدنی")
        waitFor("the list's titles") { has("از رضا_فیلم") && has("۲ عنوان") }
    }

    @Test
    fun aNewListWaitsForReviewIsPublishedAndCanBeDeleted() {
        startLoggedIn("09120000002", "reza1234")
        openAccount()
        tap("لیست‌های من")
        waitFor("the hub") { has("ساخت لیست جدید") }
        tap("ساخت لیست جدید")
        type("عنوان لیست", "شب‌های بی‌خوابی")
        tap("عمومی")
        tap("ثبت لیست")
        waitFor("the new list, pending") { has("شب‌های بی‌خوابی") && has("در انتظار بررسی  ·  عمومی") }
        idle(5500)
        tap("همه")
        waitFor("the list published") { has("شب‌های بی‌خوابی") && !has("در انتظار بررسی  ·") }
        tap("شب‌های بی‌خوابی")
        waitFor("its detail") { has("این لیست هنوز عنوانی ندارد.") }
        tap("حذف")
        tap(latestDialogButton())
        waitFor("the list gone") { !has("شب‌های بی‌خوابی") }
    }

    @Test
    fun aListIsLikedAndItsCreatorFollowed() {
        startLoggedIn("09120000003", "mina1234")
        openAccount()
        tap("لیست‌های من")
        tap("لیست‌های کاربران")
        waitFor("the public lists") { has("علمی تخیلی‌های دیدنی") }
        tap("علمی تخیلی‌های دیدنی")
        waitFor("the list") { has("از رضا_فیلم") }
        tap("لایک")
        waitFor("liked") { has("حذف لایک") }
        tap("از رضا_فیلم")
        waitFor("the profile") { has("لیست‌های رضا_فیلم") && has("دنبال کردن") }
        tap("دنبال کردن")
        waitFor("following") { has("لغو دنبال کردن") }
        tap("لغو دنبال کردن")
        waitFor("not following") { has("دنبال کردن") && !has("لغو دنبال کردن") }
    }

    @Test
    fun aMemberIsFoundBlockedAndUnblocked() {
        startLoggedIn("09120000003", "mina1234")
        openAccount()
        tap("جستجوی کاربران")
        type("نام کاربری را جستجو کنید", "نگا")
        views().filterIsInstance<android.widget.Button>().last { it.text.toString() == "جستجو" }.performClick()
        waitFor("the member") { has("نگار") }
        tap("نگار")
        waitFor("her profile") { has("لیست‌های نگار") }
        tap("بلاک")
        waitFor("blocked") { has("رفع بلاک") }
        tap("رفع بلاک")
        waitFor("unblocked") { has("بلاک") && !has("رفع بلاک") }
    }

    @Test
    fun theInviteCodeIsCopied() {
        startLoggedIn("09120000003", "mina1234")
        openAccount()
        tap("دعوت از دوستان")
        tap("کد دعوت و کپی آن")
        waitFor("the invite") { has("کپی کد دعوت") }
        tap("کپی کد دعوت")
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("مینا", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertFalse(has("کپی کد دعوت"))
    }

    private fun openAccount() {
        tap("حساب کاربری")
        waitFor("the account page") { has("خروج از حساب کاربری") }
    }

    /** The confirming button of the dialog shown last (its first button). */
    private fun latestDialogButton(): String =
        views().filterIsInstance<android.widget.Button>().first { latestDialog()?.window?.decorView?.let { d -> isIn(it, d) } == true }.text.toString()

    private fun isIn(v: android.view.View, root: android.view.View): Boolean {
        var p: Any? = v
        while (p is android.view.View) { if (p === root) return true; p = p.parent }
        return false
    }
}
