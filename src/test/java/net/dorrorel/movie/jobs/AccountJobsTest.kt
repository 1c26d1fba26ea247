/*
 * Walks the account screens through JavaJobTest's helpers, which start the app, type into fields
 * and tap views found by their shown text. rest controls the test server's accounts, SMS codes,
 * tokens and bans. Each test drives one account path to a visible end state, usually by waiting
 * for texts only that screen shows, and every test that registers uses its own phone number.
 * loginElsewhere talks to the server directly over HTTPS to act as another device, and restart
 * lets a test see what the app shows on a new start.
 */
package net.dorrorel.movie.jobs

import com.dorrorel.movie.TestServer
import com.dorrorel.movie.server.MovieServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

class AccountJobsTest : JavaJobTest() {
    @Test
    fun loginShowsHomeWithTheServersSections() {
        startLoggedIn()
        // Checks both a section heading and a title, so home has loaded content from the server
        // and not only its frame.
        waitFor("the stand-in's sections and titles on home") { has("تازه‌ترین فیلم‌ها") && has("بندر آرام") }
        assertFalse(has("ورود به حساب کاربری"))
    }

    @Test
    fun loginWithShortWrongPasswordOrNoNetworkStaysOnTheLoginWithTheReason() {
        start()
        type("شماره موبایل", "09120000001")
        type("رمز عبور", "neg")
        tap("ورود")
        // Checked at once, with no waitFor: a three-character password is refused before any
        // request, with the six-character minimum message.
        assertTrue(has("شماره موبایل و رمز عبور حداقل ۶ کاراکتری وارد کنید."))
        type("رمز عبور", "negar9999")
        tap("ورود")
        // A password long enough but wrong reaches the server, whose reason is awaited.
        waitFor("the server's reason") { has("شماره موبایل یا رمز عبور اشتباه است.") }
        MovieServer.unreachable = true
        type("رمز عبور", "negar1234")
        tap("ورود")
        // With the server unreachable, the loading text must clear and the login screen remain,
        // without the earlier wrong-password reason.
        waitFor("the connection error") { !has("درحال ورود") && has("ورود به حساب کاربری") && !has("شماره موبایل یا رمز عبور اشتباه است.") }
        assertFalse(has("خانه"))
    }

    @Test
    fun registrationSendsTheSmsCodeAndSignsTheNewMemberIn() {
        start()
        register("09125550001")
        waitFor("home") { has("تازه‌ترین فیلم‌ها") }
    }

    @Test
    fun registrationChecksThePasswordRepeatAndTheSmsCode() {
        start()
        tap("حساب کاربری ندارید؟ ثبت نام کنید")
        waitFor("the form") { has("ثبت نام و دریافت کد تایید") }
        type("شماره موبایل", "09125550002")
        type("رمز عبور (حداقل ۶ کاراکتر)", "pass1234")
        type("تکرار رمز عبور", "pass9999")
        tap("ثبت نام و دریافت کد تایید")
        assertTrue(has("با تکرار آن یکسان است"))
        type("رمز عبور (حداقل ۶ کاراکتر)", "pass1234")
        type("تکرار رمز عبور", "pass1234")
        tap("ثبت نام و دریافت کد تایید")
        waitFor("the code step") { has("تایید و ثبت نام") }
        // rest reads the code the server issued for the number; the !! fails the test if none was
        // sent.
        val code = rest.smsCode("09125550002")!!
        // Picks a code certain to differ from the real one: "11111" when the real code is "00000",
        // otherwise "00000".
        type("کد تایید", if (code == "00000") "11111" else "00000")
        tap("تایید و ثبت نام")
        waitFor("the wrong code's reason") { has("تایید و ثبت نام") && has("کد تایید اشتباه است.") }
    }

    @Test
    fun passwordResetSetsANewPasswordThatLogsIn() {
        start()
        type("شماره موبایل", "09120000003")
        tap("رمز عبور را فراموش کرده‌اید؟")
        waitFor("the reset form") { has("ارسال کد بازیابی") }
        tap("ارسال کد بازیابی")
        waitFor("the code step") { has("تغییر رمز عبور") }
        type("کد بازیابی", rest.smsCode("09120000003")!!)
        // the seed password again, so the other tests' member stays as it was
        type("رمز عبور جدید", "mina1234")
        type("تکرار رمز عبور جدید", "mina1234")
        tap("تغییر رمز عبور")
        waitFor("the login") { has("ورود به حساب کاربری") && has("رمز عبور با موفقیت تغییر کرد") }
        // Logs in with the new password, which shows the reset took effect.
        login("09120000003", "mina1234")
        waitFor("home") { has("تازه‌ترین فیلم‌ها") }
    }

    @Test
    fun logoutAfterARenewedTokenOpensTheLogin() {
        startLoggedIn()
        // Tokens expire before the logout, so the logout must go through a token renewal.
        rest.expireTokens()
        openAccount()
        tap("خروج از حساب کاربری")
        tap("خروج از حساب")
        waitFor("the login") { has("ورود به حساب کاربری") && has("رمز عبور را فراموش کرده‌اید؟") }
    }

    @Test
    fun aSessionEndedByNewerDevicesEndsInTheLoginWithTheReason() {
        start()
        register("09125550004")
        waitFor("home") { has("تازه‌ترین فیلم‌ها") }
        // Two more devices log in after this one; the app's own session is judged on the next
        // start.
        loginElsewhere("09125550004", "other-1")
        loginElsewhere("09125550004", "other-2")
        restart()
        waitFor("the login with the reason") { has("رمز عبور را فراموش کرده‌اید؟") && has("ورود حساب کاربری روی دستگاه جدیدتر") }
    }

    @Test
    fun aBannedAccountSeesTheSuspendedNoticeAtTheStart() {
        start()
        register("09125550003")
        waitFor("home") { has("تازه‌ترین فیلم‌ها") }
        // Bans the account just registered, with a reason given to the server.
        rest.ban("09125550003", "ارسال هرزنامه")
        restart()
        waitFor("the suspended notice") { has("حساب کاربری شما مسدود شده است") }
        tap("ورود با حساب دیگر")
        assertTrue(has("رمز عبور را فراموش کرده‌اید؟"))
        // logging in again meets the ban: the notice, not an endless wait
        type("شماره موبایل", "09125550003")
        type("رمز عبور", "pass1234")
        tap("ورود")
        // Waits for both the notice and the loading text to clear, so a login that never ends
        // fails the test.
        waitFor("the notice at login") { has("حساب کاربری شما مسدود شده است") && !has("درحال ورود") }
    }

    @Test
    fun profileEditSavesTheUsernameAndRejectsAWrongCurrentPassword() {
        start()
        register("09125550005")
        openAccount()
        tap("ویرایش پروفایل")
        type("نام کاربری", "shabgard_5")
        tap("ذخیره تغییرات")
        // The new name must show on the account page the save returns to.
        waitFor("the account page with the new name") { has("خروج از حساب کاربری") && has("shabgard_5") }
        tap("ویرایش پروفایل")
        type("رمز عبور فعلی", "wrong123")
        type("رمز عبور جدید", "pass5678")
        type("تکرار رمز عبور جدید", "pass5678")
        tap("ذخیره تغییرات")
        // The server rejects a wrong current password, and its message is awaited.
        waitFor("the server's reason") { has("رمز عبور فعلی درست نیست.") }
    }

    @Test
    fun anotherDeviceIsSignedOutFromTheActiveSessions() {
        start()
        register("09125550006")
        // One other device, so the sessions list holds this device plus one that can be signed
        // out.
        loginElsewhere("09125550006", "other-1")
        openAccount()
        tap("نشست‌های فعال")
        waitFor("both devices") { has("این دستگاه") && has("خروج دستگاه") }
        tap("خروج دستگاه")
        tap("خروج دستگاه")
        // After the sign-out, no device other than this one remains in the list.
        waitFor("only this device") { has("این دستگاه") && !has("خروج دستگاه") }
    }

    @Test
    fun anExpiredSmsCodeIsRefusedAtResetAndRegistrationAndACodeSentAgainSignsIn() {
        start()
        type("شماره موبایل", "09120000003")
        tap("رمز عبور را فراموش کرده‌اید؟")
        waitFor("the reset form") { has("ارسال کد بازیابی") }
        tap("ارسال کد بازیابی")
        waitFor("the reset's code step") { has("تغییر رمز عبور") }
        // Codes expire after this one was sent, so the code typed next is a real code, but an
        // expired one.
        rest.expireCodes()
        type("کد بازیابی", rest.smsCode("09120000003")!!)
        type("رمز عبور جدید", "pass5678")
        type("تکرار رمز عبور جدید", "pass5678")
        tap("تغییر رمز عبور")
        waitFor("the reset's refusal") { has("تغییر رمز عبور") && has("کد تایید منقضی شده است") }
        tap("بازگشت به ورود")
        tap("حساب کاربری ندارید؟ ثبت نام کنید")
        waitFor("the form") { has("ثبت نام و دریافت کد تایید") }
        type("شماره موبایل", "09125550007")
        type("رمز عبور (حداقل ۶ کاراکتر)", "pass1234")
        type("تکرار رمز عبور", "pass1234")
        tap("ثبت نام و دریافت کد تایید")
        waitFor("the code step") { has("تایید و ثبت نام") }
        // Kept so the resent code can be checked to differ from it.
        val expired = rest.smsCode("09125550007")!!
        rest.expireCodes()
        type("کد تایید", expired)
        tap("تایید و ثبت نام")
        waitFor("the registration's refusal") { has("تایید و ثبت نام") && has("کد تایید منقضی شده است") }
        tap("ارسال دوباره کد")
        // The resent code must differ from the expired one, and the sending state must have
        // cleared before it is typed.
        waitFor("a new code") { rest.smsCode("09125550007") != expired && has("تایید و ثبت نام") && !has("درحال ارسال کد تایید") }
        type("کد تایید", rest.smsCode("09125550007")!!)
        tap("تایید و ثبت نام")
        waitFor("home") { has("تازه‌ترین فیلم‌ها") }
    }

    /** Another device logs in to the account (what the server counts against its device limit). */
    private fun loginElsewhere(phone: String, device: String) {
        // Goes to the test server's port directly, without the app, so the server sees a login
        // from somewhere else.
        val c = URL("https://127.0.0.1:${TestServer.port}/api/almas/v1/auth/login").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        // Each call's device argument goes in this header, so other-1 and other-2 count as two
        // separate devices.
        c.setRequestProperty("X-Almas-Device-Id", device)
        // "pass1234" is the password register sets, so this works for any account made by
        // register.
        c.outputStream.use { it.write("""{"phone":"$phone","password":"pass1234"}""".toByteArray()) }
        // Anything but 200 fails the test here, before the app is checked.
        assertEquals(200, c.responseCode)
    }

    /**
     * With signedIn false this only taps the tab; with true it also waits for the account page a
     * signed-in member sees.
     */
    private fun openAccount(signedIn: Boolean = true) {
        tap("حساب کاربری")
        if (signedIn) waitFor("the account page") { has("خروج از حساب کاربری") }
    }

    /** Fills the registration form and the SMS code step. */
    private fun register(phone: String) {
        // The same values every time: "pass1234" in both password fields and the code rest reports
        // for phone.
        tap("حساب کاربری ندارید؟ ثبت نام کنید")
        waitFor("the form") { has("ثبت نام و دریافت کد تایید") }
        type("شماره موبایل", phone)
        type("رمز عبور (حداقل ۶ کاراکتر)", "pass1234")
        type("تکرار رمز عبور", "pass1234")
        tap("ثبت نام و دریافت کد تایید")
        waitFor("the code step") { has("تایید و ثبت نام") }
        type("کد تایید", rest.smsCode(phone)!!)
        tap("تایید و ثبت نام")
        // Done when neither the code step nor the login screen is shown.
        waitFor("signed in") { !has("تایید و ثبت نام") && !has("ورود به حساب کاربری") }
    }
}
