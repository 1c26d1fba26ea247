/*
 * Drives the app's list, member, profile and comment screens end to end through the JavaJobTest
 * helpers. Each test starts logged in as one of the seeded members, then alternates taps with
 * waitFor checks on texts that mark the next screen, so no tap lands on a screen that has not yet
 * appeared. Most tests go through openAccount first. switchAccount chains logout and login inside
 * one test. latestDialogButton and isIn find a dialog's confirming button by its text, so a
 * confirmation can be tapped like any other label.
 */
package net.dorrorel.movie.jobs

import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/**
 * Every test begins with startLoggedIn, so no test relies on screens left open by another.
 */
class ListsMembersJobsTest : JavaJobTest() {
    @Test
    fun theHubShowsLikedAndPublicListsAndAListsTitles() {
        startLoggedIn("09120000003", "mina1234")
        openAccount()
        tap("لیست‌های مورد علاقه")
        // The liked tab must show a known list before the public tab is tapped, so the tab switch
        // is only made once the first tab's content is on screen.
        waitFor("the liked lists") { has("بهترین‌های آخر هفته") }
        tap("لیست‌های کاربران")
        waitFor("the public lists") { has("علمی تخیلی‌های دیدنی") }
        tap("علمی تخیلی‌های دیدنی")
        // The detail shows the creator line and a title count in Persian digits. The picker in a
        // later test counts the same list's items with Latin digits.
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
        // The status line joins review state and privacy with two spaces around a middle dot, so
        // the expected text must keep that exact spacing.
        waitFor("the new list, pending") { has("شب‌های بی‌خوابی") && has("در انتظار بررسی  ·  عمومی") }
        // Lets more than five seconds pass so the new list can leave review before the all filter
        // reloads the hub.
        idle(5500)
        tap("همه")
        // The list name must still be there while the pending status prefix is gone, which is how
        // the move from review to published is recognised.
        waitFor("the list published") { has("شب‌های بی‌خوابی") && !has("در انتظار بررسی  ·") }
        tap("شب‌های بی‌خوابی")
        // A freshly made list has no titles, so its detail shows the empty-list message.
        waitFor("its detail") { has("این لیست هنوز عنوانی ندارد.") }
        tap("حذف")
        // Confirms the delete through whatever text the newest dialog's first button carries,
        // instead of a fixed label.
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
        // Liking swaps the button to its undo label, which is what the wait looks for.
        waitFor("liked") { has("حذف لایک") }
        // The creator line on the list detail is itself a link to that member's profile.
        tap("از رضا_فیلم")
        waitFor("the profile") { has("لیست‌های رضا_فیلم") && has("دنبال کردن") }
        tap("دنبال کردن")
        waitFor("following") { has("لغو دنبال کردن") }
        tap("لغو دنبال کردن")
        // The unfollow label ends with the follow label, so only the negated check separates the
        // two states.
        waitFor("not following") { has("دنبال کردن") && !has("لغو دنبال کردن") }
    }

    @Test
    fun aMemberIsFoundBlockedAndUnblocked() {
        startLoggedIn("09120000003", "mina1234")
        openAccount()
        tap("جستجوی کاربران")
        // The query is only the start of the member's name, so the search is expected to match
        // partial names.
        type("نام کاربری را جستجو کنید", "نگا")
        // Clicks the last Button with the search text rather than calling tap, so a non-button
        // view showing the same word cannot be picked.
        views().filterIsInstance<android.widget.Button>().last { it.text.toString() == "جستجو" }.performClick()
        waitFor("the member") { has("نگار") }
        tap("نگار")
        waitFor("her profile") { has("لیست‌های نگار") }
        tap("بلاک")
        waitFor("blocked") { has("رفع بلاک") }
        tap("رفع بلاک")
        // As with following, the unblock label contains the block label, so the negated check is
        // what proves the state changed back.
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
        // The invite code is read back from the system clipboard. primaryClip!! fails the test
        // outright if the copy put nothing there.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("مینا", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // After copying, the invite screen is expected to close, so its copy button is no longer
        // found.
        assertFalse(has("کپی کد دعوت"))
    }

    @Test
    fun aListsTitlePrivacyAndCommentsAreEdited() {
        startLoggedIn("09120000003", "mina1234")
        openAccount()
        tap("لیست‌های من")
        waitFor("the hub") { has("ساخت لیست جدید") }
        tap("ساخت لیست جدید")
        type("عنوان لیست", "کارتون‌های قدیمی")
        // No privacy option is tapped, so the list is saved with the default, which the status
        // line shows as private.
        tap("ثبت لیست")
        waitFor("the new private list under review") { has("کارتون‌های قدیمی") && has("در انتظار بررسی  ·  خصوصی") }
        tap("همه")
        waitFor("the new list") { has("کارتون‌های قدیمی") }
        tap("کارتون‌های قدیمی")
        waitFor("its detail") { has("این لیست هنوز عنوانی ندارد.") }
        tap("ویرایش")
        // A one-character title is refused with the enter-a-title message instead of being saved.
        type("عنوان لیست", "ا")
        tap("ذخیره تغییرات")
        waitFor("a title asked for") { has("عنوان لیست را وارد کنید.") }
        type("عنوان لیست", "انیمیشن‌های قدیمی")
        tap("عمومی")
        tap("آزاد باشد")
        tap("ذخیره تغییرات")
        // With comments opened, the status line grows to three dot-separated parts: review state,
        // privacy and comment setting.
        waitFor("the list with its new title and settings") { has("انیمیشن‌های قدیمی") && has("در انتظار بررسی  ·  عمومی  ·  دیدگاه آزاد") }
    }

    @Test
    fun aTitleIsAddedToAListFromItsDetailAndRemoved() {
        startLoggedIn("09120000002", "reza1234")
        waitFor("home") { has("بندر آرام") }
        tap("بندر آرام")
        waitFor("the title's detail") { has("خلاصه داستان") }
        // The list button on a title's detail opens a picker of the member's own lists, each with
        // an add or remove toggle.
        tap("لیست")
        waitFor("the picker") { has("علمی تخیلی‌های دیدنی") && has("افزودن") }
        tap("افزودن")
        waitFor("added") { has("حذف از لیست") }
        tap("بستن")
        tap("لیست")
        // The public list held two titles before the add, so the picker now reports 3 items and
        // offers removal for it.
        waitFor("the list marked as holding the title") { has("3 آیتم") && has("حذف") }
        // Keeps a reference to this very toggle because its text changes in place; the removal is
        // then checked on that same view.
        val toggle = find("حذف")
        tap("حذف")
        tap(latestDialogButton())
        waitFor("removed") { toggle.text.toString() == "افزودن" }
    }

    @Test
    fun aFollowedMemberShowsInTheFollowingsAndHerListsOpen() {
        startLoggedIn("09120000003", "mina1234")
        openAccount()
        tap("لیست‌های من")
        tap("لیست‌های کاربران")
        waitFor("the public lists") { has("بهترین‌های آخر هفته") }
        tap("بهترین‌های آخر هفته")
        tap("از نگار")
        waitFor("her profile") { has("لیست‌های نگار") && has("دنبال کردن") }
        tap("دنبال کردن")
        waitFor("following") { has("لغو دنبال کردن") }
        tap("بهترین‌های آخر هفته")
        // Tapping the list from the member's profile opens it with her three titles.
        waitFor("her list") { has("از نگار") && has("۳ عنوان") }
        openAccount()
        tap("دنبال‌شونده")
        // The followings page lists the followed member with an unfollow button in her row.
        waitFor("the followings") { has("نگار") && has("لغو دنبال کردن") }
        tap("لغو دنبال کردن")
        // Unfollowing from the row swaps that row's label in place without leaving the page.
        waitFor("unfollowed in the row") { has("نگار") && has("دنبال کردن") && !has("لغو دنبال کردن") }
        tap("دنبال‌کننده‌ها")
        // The logged-in member has no followers, so the followers tab shows the empty-users
        // message.
        waitFor("no followers") { has("کاربری در این لیست نیست.") }
    }

    @Test
    fun theChosenAvatarIsSavedAndShown() {
        startLoggedIn("09120000003", "mina1234")
        openAccount()
        tap("ویرایش پروفایل")
        // The avatar choices are labelled by number; waiting for one confirms the grid is loaded.
        waitFor("the avatars") { has("004") }
        tap("004")
        tap("ذخیره تغییرات")
        waitFor("the account page with the new picture") {
            // The picture is recognised by the ImageView's tag ending with the chosen avatar's
            // file name, since the test does not inspect image content.
            has("خروج از حساب کاربری") && views().any { it is android.widget.ImageView && it.tag?.toString()?.endsWith("/004.jpg") == true }
        }
    }

    @Test
    fun likedAndSavedTitlesAreListedOnTheAccount() {
        startLoggedIn("09120000003", "mina1234")
        waitFor("home") { has("بندر آرام") }
        tap("بندر آرام")
        waitFor("the title's detail") { has("خلاصه داستان") }
        tap("♡ لایک")
        tap("نشان کردن")
        // Both buttons change their labels once the like and the save are recorded.
        waitFor("liked and saved") { has("♥ لایک شده") && has("نشان‌شده") }
        openAccount()
        tap("فیلم‌های لایک‌شده من")
        waitFor("the liked films") { has("بندر آرام") }
        openAccount()
        tap("فیلم‌های نشان‌شده من")
        waitFor("the saved films") { has("بندر آرام") }
        openAccount()
        tap("سریال‌های نشان‌شده من")
        // Nothing was saved among series, so that page shows the empty-list message.
        waitFor("no saved series") { has("این لیست هنوز عنوانی ندارد.") }
    }

    @Test
    fun aReplyToAListCommentOpensWithTheCommentInViewFromItsNotification() {
        startLoggedIn("09120000003", "mina1234")
        openPublicList("بهترین‌های آخر هفته")
        tap("دیدگاه‌ها")
        type("نظر خود را بنویسید ...", "چه فهرست خوش‌سلیقه‌ای!")
        tap("ارسال کامنت")
        waitFor("the sent comment") { has("چه فهرست خوش‌سلیقه‌ای!") }
        // The reply has to come from another member for a notification to reach the commenter, so
        // the test logs out and in as the list's owner.
        switchAccount("09120000001", "negar1234")
        openPublicList("بهترین‌های آخر هفته")
        tap("دیدگاه‌ها")
        waitFor("mina's comment") { has("چه فهرست خوش‌سلیقه‌ای!") }
        // The reply count under the comment opens that comment's thread, where replies are
        // written.
        tap("۰ پاسخ")
        type("نظر خود را بنویسید ...", "ممنون، خوشحالم که پسندیدید.")
        tap("ارسال پاسخ")
        waitFor("the sent reply") { has("ممنون، خوشحالم که پسندیدید.") }
        switchAccount("09120000003", "mina1234")
        tap("☰")
        // Gives the side drawer time to open before its notifications entry is tapped.
        idle(400)
        tap("اعلان‌ها")
        waitFor("the reply's notification") { has("پاسخ به دیدگاه شما") }
        // Opening the notification must land on the thread, showing the original comment, the
        // reply and the reply button together.
        tap("پاسخ به دیدگاه شما")
        waitFor("the comment's thread with the reply") {
            has("ارسال پاسخ") && has("چه فهرست خوش‌سلیقه‌ای!") && has("ممنون، خوشحالم که پسندیدید.")
        }
    }

    /**
     * Logging out takes two taps, the account page's logout entry and then the dialog's confirming
     * button, before the login form appears for login.
     */
    private fun switchAccount(phone: String, password: String) {
        openAccount()
        tap("خروج از حساب کاربری")
        tap("خروج از حساب")
        waitFor("the login") { has("ورود به حساب کاربری") }
        login(phone, password)
    }

    /**
     * The comments tab label only appears on a list's detail, so it marks that the named list has
     * opened.
     */
    private fun openPublicList(name: String) {
        openAccount()
        tap("لیست‌های من")
        tap("لیست‌های کاربران")
        waitFor("the public lists") { has(name) }
        tap(name)
        waitFor("the list") { has("دیدگاه‌ها") }
    }

    /**
     * Taps the account tab and waits for its logout entry, which every caller uses to know the
     * account page is showing.
     */
    private fun openAccount() {
        tap("حساب کاربری")
        waitFor("the account page") { has("خروج از حساب کاربری") }
    }

    /** The confirming button of the dialog shown last (its first button). */
    private fun latestDialogButton(): String =
        views().filterIsInstance<android.widget.Button>().first { latestDialog()?.window?.decorView?.let { d -> isIn(it, d) } == true }.text.toString()

    /**
     * Walks up from v through parent until it meets root by identity or reaches a parent that is
     * not a View, such as the window root, which ends the walk with false.
     */
    private fun isIn(v: android.view.View, root: android.view.View): Boolean {
        var p: Any? = v
        while (p is android.view.View) { if (p === root) return true; p = p.parent }
        return false
    }
}
