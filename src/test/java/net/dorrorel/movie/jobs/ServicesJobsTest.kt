/*
 * Exercises the drawer's member services end to end against the local test server: wallet and VIP,
 * usage limits, recommended apps, support tickets, notifications, film requests, settings,
 * messaging, sharing, deep links and the update card. Screens are driven through the JavaJobTest
 * helpers, while the api and token helpers call the server directly over HTTPS. With a token from
 * another device, a test acts as a second member, sending messages, closing messaging or blocking,
 * so the app sees changes it did not make. The two messaging tests that change another member's
 * consent or blocks undo them in finally. Server behaviour is switched through MovieServer's
 * unreachable and latestVersion flags around the steps that should see them.
 */
package net.dorrorel.movie.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import androidx.test.platform.app.InstrumentationRegistry
import com.dorrorel.movie.TestServer
import com.dorrorel.movie.server.MovieServer
import net.dorrorel.movie.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The member services of the Java program: wallet and VIP, support, notifications, requests, update and links. */
class ServicesJobsTest : JavaJobTest() {
    /** Taps the view read out as [description] (an icon button). */
    private fun tapDescribed(description: String) {
        // Takes the last view with this content description and clicks it directly, because icon
        // buttons carry no text for tap to match.
        views().last { it.contentDescription?.toString() == description }.performClick()
        idle()
    }

    /** Opens an entry of the side drawer. */
    private fun menu(entry: String) {
        // The drawer opens from the menu glyph; the short idles give it time to open and then to
        // switch screens before the caller continues.
        tap("☰")
        idle(400)
        tap(entry)
        idle(300)
    }

    @Test
    fun walletShowsBalanceAndVipStaysLockedWithoutGems() {
        startLoggedIn()
        menu("کیف پول")
        waitFor("the wallet") { has("موجودی الماس") && has("بسته‌های VIP") }
        // A member without gems starts with no active VIP, shown before any purchase is tried.
        assertTrue(has("اشتراک VIP فعال نیست"))
        tap("اشتراک VIP یک ماهه")
        // Buying a package without enough gems shows the shortage message instead of a purchase.
        waitFor("the shortage message") { has("موجودی کافی نیست") && has("الماس کم دارید") }
        tap("تراکنش‌ها")
        waitFor("the transactions tab") { has("تراکنشی ثبت نشده است.") }
        // The refused purchase leaves no transaction and no active-until line.
        assertFalse(has("اشتراک VIP فعال تا"))
    }

    @Test
    fun theUsageLimitsLeadToTheVipPackages() {
        startLoggedIn()
        menu("محدودیت‌های استفاده")
        waitFor("the limits") { has("فقط برای مشترکین VIP فعال است") }
        tap("بسته‌های VIP")
        waitFor("the wallet's VIP packages") { has("اشتراک VIP یک ماهه") }
    }

    @Test
    fun theRecommendedAppsOpenTheirStorePage() {
        startLoggedIn()
        menu("برنامه‌های پیشنهادی")
        waitFor("the apps") { has("ADM • نصب") && has("VLC • نصب") && has("MX Player • نصب") }
        tap("VLC • نصب")
        // Robolectric's shadow records the intent the app started instead of launching it, so its
        // data string is compared with the expected store page.
        assertEquals("https://play.google.com/store/apps/details?id=org.videolan.vlc", shadowOf(context).nextStartedActivity.dataString)
    }

    @Test
    fun ticketIsCreatedAndListed() {
        startLoggedIn()
        menu("پشتیبانی")
        waitFor("the tickets") { has("ثبت تیکت جدید") }
        tap("ثبت تیکت جدید")
        type("موضوع تیکت", "پخش قطع می‌شود")
        type("متن پیام خود را بنویسید ...", "فیلم وسط پخش می‌ایستد.")
        tap("ثبت تیکت")
        waitFor("the new ticket") { has("پخش قطع می‌شود") && has("فیلم وسط پخش می‌ایستد.") }
        type("متن پاسخ ...", "روی وای‌فای هم همین است.")
        // The reply's send button is an icon, so it is tapped by description.
        tapDescribed("ارسال پاسخ")
        waitFor("the reply in the thread") { has("روی وای‌فای هم همین است.") }
        tap("‹")
        // Back on the list, the ticket row shows the subject and the latest reply.
        waitFor("the ticket in the list") { has("تیکت‌های پشتیبانی") && has("پخش قطع می‌شود") && has("روی وای‌فای هم همین است.") }
    }

    @Test
    fun aTicketNeedsASubjectAndAText() {
        startLoggedIn()
        menu("پشتیبانی")
        waitFor("the tickets") { has("ثبت تیکت جدید") }
        tap("ثبت تیکت جدید")
        // A one-letter subject counts as missing, so the form shows the subject-and-text rule.
        type("موضوع تیکت", "x")
        type("متن پیام خود را بنویسید ...", "فیلم وسط پخش می‌ایستد.")
        tap("ثبت تیکت")
        waitFor("the form's rule") { has("موضوع و متن تیکت را وارد کنید.") }
    }

    @Test
    fun walletWithoutNetworkOffersRetry() {
        startLoggedIn()
        // The flag is set only after login has succeeded, so the wallet load is the first request
        // to fail. It is cleared before the retry so the retry reaches the server.
        MovieServer.unreachable = true
        menu("کیف پول")
        waitFor("the error") { has("تلاش مجدد") }
        MovieServer.unreachable = false
        tap("تلاش مجدد")
        waitFor("the wallet") { has("موجودی الماس") }
    }

    @Test
    fun cardToCardReceiptIsSentAndPending() {
        // A small image file in the cache directory serves as the receipt the picker will return.
        val image = File(context.cacheDir, "receipt.jpg")
        image.writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte()) + ByteArray(64) { 7 })
        startLoggedIn("09120000002", "reza1234")
        menu("کیف پول")
        waitFor("the wallet") { has("رسیدها") }
        tap("رسیدها")
        tap("ثبت رسید کارت به کارت")
        waitFor("the amount step") { has("مبلغ واریزی را انتخاب کنید") }
        tap("۱۳۹٬۰۰۰ تومان")
        // Typing a letter leaves the field empty, so the field refuses the whole input rather than
        // dropping the letter.
        type("۴ رقم آخر کارت شما", "12ab")
        assertEquals("a letter refuses the whole text", "", find("۴ رقم آخر کارت شما").text.toString())
        tap("ادامه")
        // Continuing with the empty field sets the EditText's error instead of moving on.
        assertEquals("the card step's field error", "چهار رقم آخر کارت را وارد کنید.", find("۴ رقم آخر کارت شما").error?.toString())
        type("۴ رقم آخر کارت شما", "1234")
        tap("ادامه")
        waitFor("the image step") { has("انتخاب تصویر رسید") }
        tap("انتخاب تصویر رسید")
        // The image picker is never shown. The shadow hands back the pending request, and
        // receiveResult answers it with the file's Uri as if a picture had been chosen.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitFor("the image read") { has("تصویر رسید انتخاب شد") }
        tap("ادامه")
        // The deposit time is chosen in three taps: hour, minute, then the afternoon half.
        tap("ساعت واریز را انتخاب کنید")
        tap("۱۰")
        tap("۳۰")
        tap("بعد از ظهر")
        tap("ادامه")
        waitFor("the review") { has("بررسی و ثبت نهایی") }
        tap("ثبت رسید")
        // Submitting needs a second, confirming tap before the receipt is sent.
        tap("ثبت نهایی رسید")
        waitFor("the pending receipt") { has("در انتظار بررسی") }
        // A receipt awaiting review does not activate VIP.
        assertFalse(has("اشتراک VIP فعال تا"))
    }

    @Test
    fun notificationsListAndReadAll() {
        startLoggedIn()
        menu("اعلان‌ها")
        // A new session starts with the welcome notification unread.
        waitFor("the notifications") { has("خوش آمدید") && has("اعلان خوانده‌نشده") }
        tap("خواندن همه")
        waitFor("all read") { has("همه اعلان‌ها خوانده شده‌اند") }
    }

    @Test
    fun notificationsNeedASessionThatIsStillActive() {
        startLoggedIn("09120000003", "mina1234")
        // Two more logins for the same member leave three sessions. The server keeps two and ends
        // the oldest, which is the app's own session.
        repeat(2) { loginElsewhere("09120000003", "mina1234", "tablet$it") }
        menu("اعلان‌ها")
        // the unread-count poll and the list race for the ended session: whichever comes second finds it cleared
        val refused = listOf("روی دستگاه جدیدتر پایان یافت.", "برای استفاده از این بخش باید وارد حساب کاربری شوید.", "دریافت اعلان‌ها ناموفق بود.")
        // Any of the three refusals shows the ended session was noticed.
        waitFor("the ended session") { refused.any(::has) }
        // With the list refused, the read-all action is not offered.
        assertFalse(has("خواندن همه"))
        menu("اعلان‌ها")
        // The app has dropped the session by now, so reopening notifications asks for login
        // instead of calling the server.
        waitFor("the login requirement") { has("برای مشاهده اعلان‌ها باید وارد حساب کاربری شوید.") }
    }

    /** The member logs in on another device (the stand-in keeps two sessions, the oldest ends). */
    private fun loginElsewhere(phone: String, password: String, device: String) {
        // Posts the login JSON straight to the server and asserts 200; the response body with its
        // tokens is not read.
        val c = URL("https://127.0.0.1:${TestServer.port}/api/almas/v1/auth/login").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"phone":"$phone","password":"$password","device":{"device_id":"$device","name":"$device"}}""".toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    @Test
    fun requestIsSentAndShownInHistory() {
        startLoggedIn()
        menu("درخواست فیلم و سریال")
        waitFor("the request form") { has("ثبت درخواست") }
        tap("سریال")
        type("نام فیلم یا سریال", "Blue Lantern")
        type("مثلا tt0111161", "tt7654321")
        tap("ثبت درخواست")
        // No confirmation is awaited after submitting, so the idle gives the request time to be
        // saved before the history is opened.
        idle(1500)
        tap("تاریخچه درخواست‌ها")
        // The history row joins type and IMDb id with the same two-space dot separator as other
        // status lines.
        waitFor("the request in the history") { has("Blue Lantern") && has("سریال  ·  tt7654321") && has("در انتظار بررسی") }
    }

    @Test
    fun requestNeedsATitleAndAValidImdbId() {
        startLoggedIn()
        menu("درخواست فیلم و سریال")
        waitFor("the request form") { has("ثبت درخواست") }
        tap("ثبت درخواست")
        // An empty form is refused on the title first, before the id is checked.
        waitFor("the title rule") { has("عنوان فیلم یا سریال را وارد کنید.") }
        type("نام فیلم یا سریال", "Blue Lantern")
        // A short id after the tt prefix is refused as an invalid IMDb id.
        type("مثلا tt0111161", "tt12")
        tap("ثبت درخواست")
        waitFor("the id rule") { has("شناسه یا لینک IMDb معتبر وارد کنید.") }
    }

    @Test
    fun aNotificationToggleIsSaved() {
        startLoggedIn()
        menu("تنظیمات")
        tap("تنظیمات اعلان‌ها")
        waitFor("the toggles") { has("ذخیره تنظیمات") }
        val toggle = find("لایک لیست") as CheckBox
        // The list-like toggle starts enabled, so one click turns it off.
        assertTrue(toggle.isChecked)
        toggle.performClick()
        tap("ذخیره تنظیمات")
        // Waits for the save to finish before the settings are reopened and reloaded.
        idle(1500)
        tap("تنظیمات اعلان‌ها")
        // find is called again inside the wait because reopening builds new toggles; the old
        // reference would not show the reloaded state.
        waitFor("the toggles again") { has("ذخیره تنظیمات") && !(find("لایک لیست") as CheckBox).isChecked }
    }

    @Test
    fun deepLinkOpensTheTitle() {
        // The app is started by a deep link before anyone is logged in; the link is expected to
        // survive the login and then open its title.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("https://films.example/deeplink/post/103")))
        login("09120000001", "negar1234")
        waitFor("the title") { has("تابستان زعفرانی") && has("Sara Niknam") }
    }

    @Test
    fun newerVersionShowsTheUpdateCard() {
        // The server reports a newer version before the activity is built, so the update card is
        // the first thing shown.
        MovieServer.latestVersion = 20
        TestServer.pointAppAtServer(context)
        // Builds the activity itself instead of calling start, keeping the controller in updating
        // so stopUpdating can end it.
        updating = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = updating!!.get()
        waitFor("the update card") { has("نسخه جدید با رفع اشکالات منتشر شد.") && has("به‌روزرسانی") }
        tap("بعداً")
        // Choosing later dismisses the card and lets startup continue to the login screen.
        waitFor("the start going on") { has("ورود به حساب کاربری") }
    }

    @Test
    fun aConversationIsStartedAnsweredAndAMessageReported() {
        startLoggedIn("09120000003", "mina1234")
        openMember("رضا", "رضا_فیلم")
        tap("ارسال پیام")
        waitFor("the conversation") { has("پیام خود را بنویسید ...") }
        type("پیام خود را بنویسید ...", "لیست علمی تخیلی‌ات عالی بود.")
        tapDescribed("ارسال پیام")
        waitFor("the message sent") { has("لیست علمی تخیلی‌ات عالی بود.") }
        // The other member writes from a second device, so the reply arrives in the app as a new
        // message.
        val reza = token("09120000002", "reza1234")
        api(reza, "POST", "me/conversations", """{"username":"مینا","content":"ممنون، لیست بعدی در راه است."}""")
        menu("پیام‌ها")
        // The conversation row shows the reply and the new-message marker.
        waitFor("the reply in the list") { has("@رضا_فیلم") && has("ممنون، لیست بعدی در راه است.") && has("پیام تازه") }
        tap("@رضا_فیلم")
        waitFor("the thread") { has("لیست علمی تخیلی‌ات عالی بود.") && has("ممنون، لیست بعدی در راه است.") }
        // A long press on a message opens its options, where the report button is clicked.
        longPress("ممنون، لیست بعدی در راه است.")
        views().filterIsInstance<android.widget.Button>().last { it.text.toString() == "ثبت گزارش تخلف" }.performClick()
        waitFor("the message reported") { has("گزارش شده") }
    }

    @Test
    fun aMessageNeedsTextAndTheMembersConsent() {
        val reza = token("09120000002", "reza1234")
        try {
            startLoggedIn("09120000003", "mina1234")
            openMember("رضا", "رضا_فیلم")
            tap("ارسال پیام")
            waitFor("the conversation") { has("پیام خود را بنویسید ...") }
            // A padded single letter still draws the enter-text message and is not sent.
            type("پیام خود را بنویسید ...", " a ")
            tapDescribed("ارسال پیام")
            waitFor("the text rule") { has("متن پیام را وارد کنید.") }
            // The other member closes messaging while the conversation is open, so the next send
            // is refused by the server.
            api(reza, "PATCH", "me/messaging/settings", """{"receive_mode":"none"}""")
            type("پیام خود را بنویسید ...", "هنوز آنجایی؟")
            tapDescribed("ارسال پیام")
            waitFor("the refusal") { has("این کاربر دریافت پیام را بسته است.") }
            // Exactly one copy of the text remains, the one still in the input box.
            assertEquals(listOf("هنوز آنجایی؟"), texts().filter { it == "هنوز آنجایی؟" }) // kept in the box, not sent
        } finally {
            // Reopens messaging even if an assertion failed, so later tests can message this
            // member.
            api(reza, "PATCH", "me/messaging/settings", """{"receive_mode":"all"}""")
        }
    }

    @Test
    fun olderMessagesLoadAtTheTopOfAConversation() {
        val reza = token("09120000002", "reza1234")
        // Seventeen messages are sent first. The thread opens on the newest page, which holds
        // message 17 but not message 2.
        for (i in 1..17) api(reza, "POST", "me/conversations", """{"username":"نگار","content":"پیام شماره $i"}""")
        startLoggedIn()
        menu("پیام‌ها")
        waitFor("the conversation") { has("@رضا_فیلم") }
        tap("@رضا_فیلم")
        waitFor("the newest messages") { has("پیام شماره 17") && has("برای پیام‌های قدیمی‌تر به بالا بکشید.") }
        assertFalse(has("پیام شماره 2"))
        // the thread opens with a smooth scroll to its end, which Robolectric (no drawing) never moves: the reader scrolls
        activity.contentScroll.scrollTo(0, 2000)
        activity.contentScroll.scrollTo(0, 0)
        waitFor("the older messages") { has("پیام شماره 2") && has("پیام شماره 17") }
    }

    @Test
    fun whoMayMessageIsSavedAndABlockedMemberCannotWrite() {
        val negar = token("09120000001", "negar1234")
        // The name is percent-encoded because it becomes a path segment of the block URL.
        api(negar, "POST", "me/messaging/blocks/" + Uri.encode("مینا"), "{}")
        try {
            startLoggedIn("09120000003", "mina1234")
            openMember("نگا", "نگار")
            tap("ارسال پیام")
            waitFor("the refusal") { has("امکان ارسال پیام به این کاربر وجود ندارد.") }
            openAccount()
            tap("تنظیمات دریافت پیام")
            tap("خاموش")
            waitFor("the choice saved") { has("تنظیمات پیام‌رسانی ذخیره شد.") }
            // The setting must still show after a restart, so it is read back as saved rather than
            // kept only on screen.
            restart()
            waitFor("home") { has("تازه‌ترین فیلم‌ها") }
            menu("پیام‌ها")
            waitFor("the setting in the list") { has("دریافت پیام خاموش است.") }
            tap("تنظیمات دریافت پیام")
            // The chosen option is drawn in the accent colour and the other options are not.
            assertEquals(MainActivity.colorAccent, find("خاموش").currentTextColor)
            assertFalse(find("همه کاربران").currentTextColor == MainActivity.colorAccent)
        } finally {
            // Removes the block and restores this member's consent, so other tests start from open
            // messaging.
            api(negar, "DELETE", "me/messaging/blocks/" + Uri.encode("مینا"), null)
            api(token("09120000003", "mina1234"), "PATCH", "me/messaging/settings", """{"receive_mode":"all"}""")
        }
    }

    @Test
    fun theContactScreenOpensTheSupportAndTelegramLinks() {
        startLoggedIn()
        menu("پشتیبانی")
        waitFor("the tickets") { has("تماس با ما") }
        tap("تماس با ما")
        waitFor("the contact screen") { has("پشتیبانی آنلاین") && has("کانال تلگرام") }
        tap("پشتیبانی آنلاین")
        assertEquals("https://t.me/ExampleAdmin", shadowOf(context).nextStartedActivity.dataString)
        tap("کانال تلگرام")
        // The channel link must be opened with a VIEW intent to the channel's address.
        val telegram = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, telegram.action)
        assertEquals("https://t.me/ExampleChannel", telegram.dataString)
    }

    @Test
    fun aTitleAndAListAreSharedWithTheirDeepLinks() {
        startLoggedIn()
        waitFor("home") { has("تابستان زعفرانی") }
        tap("تابستان زعفرانی")
        waitFor("the title") { has("خلاصه داستان") }
        tap("اشتراک")
        // The shared text ends with the title's deep-link path, using the same post id the
        // deep-link test opens.
        assertTrue(sharedText().endsWith("/deeplink/post/103"))
        openMember("رضا", "رضا_فیلم")
        tap("علمی تخیلی‌های دیدنی")
        waitFor("the list") { has("از رضا_فیلم") }
        tap("اشتراک")
        assertTrue(sharedText().contains("/deeplink/list/"))
    }

    @Test
    fun deepLinksOpenAListAndAMember() {
        // The list id is looked up by title in the public lists endpoint, fetched without a token.
        val list = JSONObject(api(null, "GET", "lists/public", null)).getJSONObject("data").getJSONArray("items")
            .let { a -> (0 until a.length()).map(a::getJSONObject).first { it.getString("title") == "علمی تخیلی‌های دیدنی" } }
        start(Intent(Intent.ACTION_VIEW, Uri.parse("https://films.example/deeplink/list/" + list.getInt("id"))))
        login("09120000001", "negar1234")
        waitFor("the list") { has("علمی تخیلی‌های دیدنی") && has("از رضا_فیلم") }
        // A second deep link is delivered to the running activity through onNewIntent, so a link
        // arriving while the app is open is tested too.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/deeplink/member/" + Uri.encode("مینا"))))
        waitFor("the member") { has("لیست‌های مینا") }
    }

    /** The text the share sheet started last carries. */
    private fun sharedText(): String =
        shadowOf(context).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

    /** Finds a member by a part of the name and opens the profile. */
    private fun openMember(query: String, name: String) {
        // query is the text typed into the search box and name the result row to tap; the profile
        // header is built from name.
        openAccount()
        tap("جستجوی کاربران")
        type("نام کاربری را جستجو کنید", query)
        views().filterIsInstance<android.widget.Button>().last { it.text.toString() == "جستجو" }.performClick()
        waitFor("the member") { has(name) }
        tap(name)
        waitFor("the profile") { has("لیست‌های $name") }
    }

    /**
     * Taps the account tab and waits for its logout entry, which the callers use to know the
     * account page is showing.
     */
    private fun openAccount() {
        tap("حساب کاربری")
        waitFor("the account page") { has("خروج از حساب کاربری") }
    }

    /** Another device of a member: its access token (the member writes to the app's user from there). */
    private fun token(phone: String, password: String): String = JSONObject(api(null, "POST", "auth/login",
        """{"phone":"$phone","password":"$password","device":{"device_id":"other-$phone","name":"other"}}"""))
        .getJSONObject("data").getJSONObject("tokens").getString("access_token")

    /**
     * Sends one request to the test server and returns the body as text; callers parse it with
     * JSONObject when they need fields.
     */
    private fun api(token: String?, method: String, path: String, body: String?): String {
        TestServer.pointAppAtServer(context)
        val c = URL("https://127.0.0.1:${TestServer.port}/api/almas/v1/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        // A null token sends the request without authorization, as the login and public-list calls
        // do.
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        // A null body skips the output stream entirely, which GET and DELETE calls rely on.
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.responseCode)
        return c.inputStream.bufferedReader().readText()
    }

    /**
     * Stays null unless the update test built its own activity.
     */
    private var updating: ActivityController<MainActivity>? = null

    @After
    fun stopUpdating() {
        // Each call in the chain is skipped when no controller was built; otherwise the activity
        // is paused, stopped and destroyed in lifecycle order.
        updating?.pause()?.stop()?.destroy()
    }
}
