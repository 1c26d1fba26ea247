/*
 * Drives the account tab and its menu screens end to end against the local server, checking both
 * what the screens show and what the server holds afterwards. Each test signs in through
 * startHome, then taps and types through the JobTest helpers and waits for asynchronous results
 * with waitFor. It cross-checks results with direct calls through Accounts. Tests that change an
 * account first create a new user with Accounts.newUser and log in as that user.
 */
package com.dorrorel.movie.jobs

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.R
import com.dorrorel.movie.TestServer
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.ui.dialogs.AppMessageDialog
import com.dorrorel.movie.ui.screens.account.edit.EditAccountFragment
import com.dorrorel.movie.ui.screens.donate.DonateFragment
import com.dorrorel.movie.ui.screens.lottery.LotteryFragment
import com.dorrorel.movie.ui.screens.payment_history.PaymentHistoryFragment
import com.dorrorel.movie.ui.screens.profile.ProfileFragment
import com.dorrorel.movie.ui.screens.referrers.ReferrersFragment
import com.dorrorel.movie.ui.screens.subscribe.SubscribeFragment
import com.dorrorel.movie.ui.screens.web.WebFragment
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.encode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URL

class AccountsJobsTest : JobTest() {

    /**
     * A getter, so each assertion reads the preferences anew and sees what the app committed last.
     */
    private val prefs get() = context.getSharedPreferences(Constants.SHARED_NAME, Context.MODE_PRIVATE)

    /**
     * Throws if no dialog was ever shown, failing the test at that point.
     */
    private fun dialogButton(id: Int) = latestDialog()!!.findViewById<TextView>(id)

    /** The web screen's address, once the app went there. */
    private fun webUrl(): String = shadowOf(screenOf<WebFragment>().find(R.id.web_view) as WebView).lastLoadedUrl

    /** Starts logged in and reads the server's one-time welcome message away, as a user does. */
    private fun startHome(phone: String = "09120000001", password: String = "negar1234") {
        startLoggedIn(phone, password)
        // Waits for the message dialog, closes it with its button, then waits until no dialog is
        // showing, so the next step starts from the home screen.
        waitFor("the server's message") { (latestDialog() as? AppMessageDialog)?.isShowing == true }
        latestDialog()!!.findViewById<TextView>(R.id.button).performClick()
        waitFor("the message to close") { latestDialog()?.isShowing != true }
    }

    @Test
    fun accountTabShowsTheUserCopiesAndSharesTheInviteCodeAndExplainsPoints() {
        // Logs in directly to read the expected username, points, gems and invite code from the
        // server, then compares them with the tab's texts.
        val user = Accounts.login("09120000001", "negar1234")
        val code = user["invitecode"].asString
        startHome()
        val account = openAccountTab()
        assertEquals(user["username"].asString, account.text(R.id.txt_username))
        assertEquals("امتیاز شما: " + user["point"].asString, account.text(R.id.txt_user_point))
        assertEquals(user["gem"].asString, account.text(R.id.txt_gem_count))
        assertEquals("کد دعوت شما: $code", account.text(R.id.txt_invite_code))

        account.click(R.id.ic_copy_invite_code)
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copying puts exactly the invite code, with no other text, on the clipboard.
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())

        account.click(R.id.ic_share)
        val chooser = shadowOf(activity).nextStartedActivity
        // Sharing starts a chooser. The shared text sits inside the chooser's EXTRA_INTENT and
        // must contain the code in the form that encode gives.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.contains("/user/" + code.encode()))

        account.click(R.id.layout_help_point)
        idle()
        // The points help opens a dialog whose content is the server's howToEarnPoint text.
        assertEquals(Accounts.info()["howToEarnPoint"].asString, dialogButton(R.id.txt_content).text.toString())
    }

    @Test
    fun accountMenuOpensTheRulesPageAndTheTelegramChannel() {
        startHome()
        openAccountItem("قوانین استفاده از اپلیکیشن", R.id.webFragment)
        assertTrue(webUrl().endsWith("/blog/rules/"))
        // Back returns from the web screen to the account tab before the Telegram row is tapped.
        activity.onBackPressedDispatcher.onBackPressed()
        tapRow(openAccountTab().find(R.id.recycler_items) as RecyclerView, "کانال تلگرام اپ نمونه")
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The channel opens outside the app as an ACTION_VIEW intent carrying the server's
        // address.
        assertEquals(Accounts.info()["telegramChannel"].asString, browser.dataString)
    }

    @Test
    fun logoutAsksFirstThenForgetsTheUserAndOpensLogin() {
        val phone = Accounts.newUser()
        startHome(phone, "pass1234")
        openAccountTab().click(R.id.ic_logout)
        idle()
        // Declining first must leave the user on the main screen. Only the second logout, once
        // confirmed, clears the stored login flag and phone.
        dialogButton(R.id.btn_negative).performClick()
        idle()
        assertEquals(R.id.mainFragment, destination)
        openAccountTab().click(R.id.ic_logout)
        idle()
        dialogButton(R.id.btn_positive).performClick()
        waitFor("login") { destination == R.id.loginFragment }
        // The default of true makes this pass only when false is stored, not when the key is
        // missing.
        assertFalse(prefs.getBoolean(Constants.USER_LOGGED_IN, true))
        assertNull(prefs.getString(Constants.USER_PHONE, null))
    }

    @Test
    fun editProfileSavesNameAvatarGenderAndPassword() {
        val phone = Accounts.newUser("oldpass1")
        // Derived from the new user's phone: u_ followed by its last seven digits.
        val name = "u_" + phone.takeLast(7)
        startHome(phone, "oldpass1")
        openAccountTab().click(R.id.btn_edit_account)
        val edit = screenOf<EditAccountFragment>()
        edit.type(R.id.edt_username, name)
        val avatars = edit.find(R.id.recycler_profiles) as RecyclerView
        // Avatar rows are bound asynchronously, so the test waits until position 2 has a view
        // holder before clicking it.
        waitFor("the avatars") { avatars.findViewHolderForAdapterPosition(2) != null }
        avatars.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        edit.click(R.id.gender_male)
        edit.type(R.id.edt_password, "newpass2")
        edit.type(R.id.edt_password_repeat, "newpass2")
        edit.click(R.id.btn_save)
        waitFor("back on the account tab") { destination == R.id.mainFragment }
        waitFor("the new name") { openAccountTab().text(R.id.txt_username) == name }

        // Logging in with the new password shows that the password changed. The server's record
        // must then hold the new name, avatar 2 and gender, and the app must keep the new
        // password.
        val account = Accounts.login(phone, "newpass2")
        assertTrue(account["ok"].asBoolean)
        assertEquals(name, account["username"].asString)
        assertEquals("2", account["pic"].asString)
        assertEquals("male", account["gender"].asString)
        assertEquals("newpass2", prefs.getString(Constants.USER_PASS, null))
    }

    @Test
    fun editProfileAsksForGenderAndMatchingPasswordsAndShowsTheServersRefusal() {
        val phone = Accounts.newUser()
        startHome(phone, "pass1234")
        openAccountTab().click(R.id.btn_edit_account)
        val edit = screenOf<EditAccountFragment>()
        // Without a gender picked, saving answers with this message.
        assertEquals("جنسیت خود را انتخاب کنید.", snackOf(edit, R.id.btn_save))
        edit.click(R.id.gender_famale)
        edit.type(R.id.edt_password, "newpass2")
        assertEquals(context.getString(R.string.password_and_repeat_dose_not_match), snackOf(edit, R.id.btn_save))
        // Clearing the password removes the mismatch, so the next save reaches the server, which
        // refuses the name.
        edit.type(R.id.edt_password, "")
        edit.type(R.id.edt_username, "نگار")
        edit.click(R.id.btn_save)
        waitFor("the server's refusal") { snackText()?.contains("قبلا انتخاب شده") == true }
        assertEquals(R.id.editAccountFragment, destination)
        // After the refusal, the old password still logs in.
        assertTrue(Accounts.login(phone, "pass1234")["ok"].asBoolean)
    }

    @Test
    fun referralsListTheInvitedUsersAndOpenTheirProfile() {
        val inviter = Accounts.newUser()
        // The invited user signs up with the inviter's invite code, so that user appears in the
        // inviter's referral list.
        val invited = Accounts.newUser(inviter = Accounts.login(inviter, "pass1234")["invitecode"].asString)
        val invitedName = Accounts.login(invited, "pass1234")["username"].asString
        startHome(inviter, "pass1234")
        openAccountItem("افراد دعوت شده", R.id.referrersFragment)
        val referrers = screenOf<ReferrersFragment>()
        waitFor("the invited user") { referrers.requireView().withText(invitedName) != null }
        referrers.requireView().withText(invitedName)!!.performClick()
        val profile = screenOf<ProfileFragment>()
        waitFor("the profile") { profile.text(R.id.txt_username) == invitedName }
        // A new user has made no lists, so the profile shows zero.
        assertEquals("0 لیست ساخته شده", profile.text(R.id.txt_lists_count))
    }

    @Test
    fun vipPacksOpenThePaymentPageOfThePickedPackAndLeaveTheAccountUnpaid() {
        val phone = Accounts.newUser()
        startHome(phone, "pass1234")
        openAccountItem("تهیه اشتراک ویژه اپ نمونه", R.id.subscribeFragment)
        // Uses the server's last pack, so the expected address carries that pack's ID.
        val pack = Accounts.call("action", "user", "method", "vipPacks")["packs"].asJsonArray.last().asJsonObject
        tapRow(screenOf<SubscribeFragment>().find(R.id.recycler_packs) as RecyclerView, pack["title"].asString)
        val url = webUrl()
        assertEquals("https://127.0.0.1/pay/?user=$phone&pass=${"pass1234".encode()}&pack=${pack["ID"].asString}", url)
        // the payment page opens at that address (a browser drops the line break): nothing is paid
        URL(url.replace("\n", "")).readText()
        // Opening the payment page alone must not give the user credit.
        assertFalse(Accounts.login(phone, "pass1234")["hasCredit"].asBoolean)
    }

    @Test
    fun paymentHistoryListsTheUsersPayments() {
        val phone = Accounts.newUser()
        // The first pack's payment page is fetched directly, as the VIP screen would open it, so
        // the history has an unpaid purchase of that pack to list.
        val pack = Accounts.call("action", "user", "method", "vipPacks")["packs"].asJsonArray.first().asJsonObject
        // a payment page opened before, as the VIP screen opens it
        URL("http://127.0.0.1:${TestServer.port}/pay/?user=$phone&pass=${Accounts.b64("pass1234")}&pack=${pack["ID"].asString}").readText()
        startHome(phone, "pass1234")
        openAccountItem("تاریخچه پرداخت ها", R.id.paymentHistoryFragment)
        val history = screenOf<PaymentHistoryFragment>()
        waitFor("the payments") { history.text(R.id.txt_payment_history).isNotEmpty() }
        val text = history.text(R.id.txt_payment_history)
        assertTrue(text, text.startsWith("- خرید «${pack["title"].asString}»") && text.contains("پرداخت نشده"))
    }

    @Test
    fun aMenuScreenWhoseServerFailsShowsTheConnectionMessage() {
        startHome()
        openAccountTab()
        // Set only after the account tab is open, so the tab loads normally and the failure meets
        // the payment history request.
        MovieServer.failWith = 500
        openAccountItem("تاریخچه پرداخت ها", R.id.paymentHistoryFragment)
        waitFor("the connection message") { snackText() == context.getString(R.string.error_in_connection) }
        // The failure shows as a snackbar, and the last dialog, the welcome message closed
        // earlier, stays closed.
        assertFalse(latestDialog()!!.isShowing)
    }

    @Test
    fun donateChecksAmountAndRulesThenOpensThePaymentPage() {
        val phone = Accounts.newUser()
        startHome(phone, "pass1234")
        openAccountItem("حمایت مالی از اپ نمونه", R.id.donateFragment)
        val donate = screenOf<DonateFragment>()
        // The checks run in this order: an empty amount, then rules not accepted, then an amount
        // below the 1000 minimum.
        assertEquals("مقدار حمایت مالی را وارد کنید.", snackOf(donate, R.id.btn_donate))
        donate.type(R.id.edt_donate_amount, "500")
        assertEquals("متون بالا را خوانده و موافقت کنید.", snackOf(donate, R.id.btn_donate))
        donate.click(R.id.checkbox_accept_rules)
        assertEquals("حداقل مقدار برای حمایت 1000 تومان است", snackOf(donate, R.id.btn_donate))
        donate.type(R.id.edt_donate_amount, "5000")
        donate.click(R.id.btn_donate)
        // The amount in the address is ten times the 5000 that was typed.
        assertEquals("https://127.0.0.1/pay/?user=$phone&pass=${"pass1234".encode()}&pack=donate&amount=50000", webUrl())
    }

    @Test
    fun lotteryShowsTheDrawAndItsWinners() {
        startHome()
        openAccountItem("قرعه کشی های اپ نمونه", R.id.lotteryFragment)
        val draw = Accounts.call("action", "lottery")
        val lottery = screenOf<LotteryFragment>()
        waitFor("the draw") { lottery.text(R.id.lottery_title) == draw["lotteryTitle"].asString }
        assertEquals("زمان قرعه کشی: " + draw["lotteryTime"].asString, lottery.text(R.id.lottery_time))
        // The info lines are joined as the screen shows them: each starts with a dash, and a blank
        // line separates them.
        assertEquals(draw["moreInfo"].asJsonArray.joinToString("\n\n") { "- " + it.asString }, lottery.text(R.id.lottery_more_info))
        val winners = lottery.find(R.id.recycler_winners) as RecyclerView
        // Waits until the winners list has as many rows as the server's winner list, then requires
        // at least one row.
        waitFor("the winners") { winners.adapter?.itemCount == draw["lotteryWinnerlist"].asJsonArray.size() }
        assertTrue(winners.adapter!!.itemCount > 0)
    }
}
