package com.dorrorel.movie.jobs

import android.content.Context
import android.os.Looper
import android.widget.EditText
import com.dorrorel.movie.R
import com.dorrorel.movie.data.data_source.api.AuthApi
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.ui.screens.auth.login.LoginFragment
import com.dorrorel.movie.ui.screens.auth.recovery.RecoveryFragment
import com.dorrorel.movie.ui.screens.auth.recovery.verify.RecoveryVerifyFragment
import com.dorrorel.movie.ui.screens.auth.register.RegisterFragment
import com.dorrorel.movie.ui.screens.auth.verify.VerifyFragment
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.encode
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.Retrofit
import java.time.Duration

class AuthJobsTest : JobTest() {

    @Test
    fun loginWithPhoneAndPasswordOpensHome() {
        start()
        assertEquals(R.id.loginFragment, destination)
        val login = screen<LoginFragment>()
        login.view!!.findViewById<EditText>(R.id.edt_phone).setText("09120000001")
        login.view!!.findViewById<EditText>(R.id.edt_password).setText("negar1234")
        login.view!!.findViewById<android.view.View>(R.id.btn_login).performClick()
        waitFor("home after login") { destination == R.id.mainFragment }
    }

    @Test
    fun loginSendsThePasswordInTheBodyNotTheAddress() {
        start()
        val sent = mutableListOf<okhttp3.Request>()
        val koin = GlobalContext.get()
        // The network interceptor records each request as it goes out, on a client and Retrofit
        // built from the injected ones, so the app's own instances are left as they were.
        val client = koin.get<OkHttpClient>().newBuilder().addNetworkInterceptor { sent += it.request(); it.proceed(it.request()) }.build()
        val api = koin.get<Retrofit>().newBuilder().client(client).build().create(AuthApi::class.java)
        val answer = runBlocking { api.login(email = "09120000001", password = "negar1234".encode()) }
        assertTrue(answer.isSuccessful && answer.body() != null)
        // single() also requires exactly one request, so a retry or redirect fails the test just
        // as a password in the URL would.
        assertFalse(sent.single().url.toString().contains("pass"))
    }

    @Test
    fun wrongPasswordStaysOnLogin() {
        start()
        val login = screen<LoginFragment>()
        login.view!!.findViewById<EditText>(R.id.edt_phone).setText("09120000001")
        login.view!!.findViewById<EditText>(R.id.edt_password).setText("wrong-pass")
        login.view!!.findViewById<android.view.View>(R.id.btn_login).performClick()
        // Any snackbar counts as the answer; the point is that the destination is still login
        // afterwards.
        waitFor("the server's answer") { snackText() != null }
        assertEquals(R.id.loginFragment, destination)
    }

    /**
     * Resolves the app's own messages, so the expected texts follow its resources.
     */
    private fun string(id: Int) = context.getString(id)

    @Test
    fun loginChecksItsFieldsBeforeAsking() {
        start()
        val login = screen<LoginFragment>()
        // The checks run in order: with both fields empty only the phone message shows, then the
        // password message, and "0912000" is refused as invalid only once a password is there too;
        // each message appears within the 100 ms that snackOf idles.
        assertEquals(string(R.string.enter_phone), snackOf(login, R.id.btn_login))
        login.type(R.id.edt_phone, "09120000001")
        assertEquals(string(R.string.enter_password), snackOf(login, R.id.btn_login))
        login.type(R.id.edt_phone, "0912000")
        login.type(R.id.edt_password, "negar1234")
        assertEquals(string(R.string.entered_phone_dose_not_valid), snackOf(login, R.id.btn_login))
        assertEquals(R.id.loginFragment, destination)
    }

    @Test
    fun bannedUserSeesTheBanNotice() {
        // newUser's default password is "pass1234", the one typed below.
        val phone = Accounts.newUser()
        MovieServer.ban(phone, "ارسال هرزنامه")
        start()
        val login = screen<LoginFragment>()
        login.type(R.id.edt_phone, phone)
        login.type(R.id.edt_password, "pass1234")
        login.click(R.id.btn_login)
        // The reason given to ban must appear somewhere in the showing dialog's views; withText
        // searches them depth first.
        waitFor("the ban notice") { latestDialog()?.isShowing == true && latestDialog()!!.window!!.decorView.withText("ارسال هرزنامه") != null }
        assertEquals(R.id.loginFragment, destination)
    }

    @Test
    fun serverTroubleOrNoNetworkShowsTheConnectionMessage() {
        start()
        val login = screen<LoginFragment>()
        login.type(R.id.edt_phone, "09120000001")
        login.type(R.id.edt_password, "negar1234")
        // Each lambda sets one failure mode, a 500 answer or no connection, and both must give the
        // same connection message.
        for (trouble in listOf({ MovieServer.failWith = 500 }, { MovieServer.unreachable = true })) {
            trouble()
            login.click(R.id.btn_login)
            waitFor("the connection message") { snackText() == string(R.string.error_in_connection) }
            MovieServer.failWith = 0
            MovieServer.unreachable = false
            // Moves the main looper 5 s on so the snackbar times out; otherwise the next round's
            // wait could match the message still showing from this one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            waitFor("the message to go") { snackText() == null }
        }
        assertEquals(R.id.loginFragment, destination)
    }

    @Test
    fun registerThenVerifyCodeOpensHome() {
        val inviter = Accounts.newUser()
        // The invite code is taken from the inviter's login answer; after sign-up the new
        // account's "inviter" field must equal it.
        val inviteCode = Accounts.login(inviter, "pass1234")["invitecode"].asString
        val phone = Accounts.newPhone()
        start()
        screen<LoginFragment>().click(R.id.txt_go_register)
        val register = screenOf<RegisterFragment>()
        register.type(R.id.edt_phone, phone)
        register.type(R.id.edt_password, "secret99")
        register.type(R.id.edt_password_confirm, "secret99")
        register.type(R.id.edt_inviter, inviteCode)
        register.click(R.id.btn_register)
        val verify = screenOf<VerifyFragment>()
        assertTrue(verify.text(R.id.txt_verify_phone).contains(phone))
        // No submit button is pressed: the test expects typing the code alone to lead home.
        verify.type(R.id.edt_phone_verification_code, MovieServer.smsCode(phone)!!)
        waitFor("home after sign-up") { destination == R.id.mainFragment }
        val account = Accounts.login(phone, "secret99")
        assertTrue(account["ok"].asBoolean)
        assertEquals(inviteCode, account["inviter"].asString)
    }

    @Test
    fun registerRefusesMismatchedPasswordsAndAKnownPhone() {
        start()
        screen<LoginFragment>().click(R.id.txt_go_register)
        val register = screenOf<RegisterFragment>()
        register.type(R.id.edt_phone, "09120000001")
        register.type(R.id.edt_password, "secret99")
        register.type(R.id.edt_password_confirm, "secret98")
        assertEquals(string(R.string.password_and_repeat_dose_not_match), snackOf(register, R.id.btn_register))
        register.type(R.id.edt_password_confirm, "secret99")
        register.click(R.id.btn_register)
        waitFor("the server's refusal") { snackText()?.contains("قبلا ثبت نام") == true }
        assertEquals(R.id.registerFragment, destination)
    }

    @Test
    fun verifyRefusesAWrongCodeAndResendsOnlyAfterTheCountdown() {
        val phone = Accounts.newPhone()
        start()
        screen<LoginFragment>().click(R.id.txt_go_register)
        val register = screenOf<RegisterFragment>()
        register.type(R.id.edt_phone, phone)
        register.type(R.id.edt_password, "secret99")
        register.type(R.id.edt_password_confirm, "secret99")
        register.click(R.id.btn_register)
        val verify = screenOf<VerifyFragment>()
        val sent = MovieServer.smsCode(phone)!!
        // Picks a code sure to differ from the one sent: "22222" when "11111" was sent, otherwise
        // "11111".
        verify.type(R.id.edt_phone_verification_code, if (sent == "11111") "22222" else "11111")
        waitFor("the server's refusal") { snackText()?.contains("اشتباه") == true }
        assertEquals(R.id.verifyFragment, destination)

        // Within the countdown a resend must not report a sent SMS.
        verify.click(R.id.btn_resend_code)
        idle(300)
        assertFalse(snackText()?.contains("پیامک شد") == true)
        // 121 s of main-looper time passes the countdown, so the second resend is sent; the ":"
        // check then shows a countdown running again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        verify.click(R.id.btn_resend_code)
        waitFor("the code sent again") { snackText()?.contains("پیامک شد") == true }
        assertTrue(verify.text(R.id.btn_resend_code).contains(":"))
    }

    @Test
    fun recoveryWithTheSmsCodeSetsANewPassword() {
        val phone = Accounts.newUser("oldpass1")
        start()
        screen<LoginFragment>().click(R.id.txt_recovery)
        val recovery = screenOf<RecoveryFragment>()
        recovery.type(R.id.edt_phone, phone)
        recovery.type(R.id.edt_password, "newpass2")
        recovery.type(R.id.edt_password_confirm, "newpass2")
        recovery.click(R.id.btn_recovery)
        screenOf<RecoveryVerifyFragment>().type(R.id.edt_phone_verification_code, MovieServer.smsCode(phone)!!)
        waitFor("login again") { destination == R.id.loginFragment }
        // Both logins go to the server directly: the new password works and the old one no longer
        // does.
        assertTrue(Accounts.login(phone, "newpass2")["ok"].asBoolean)
        assertFalse(Accounts.login(phone, "oldpass1")["ok"].asBoolean)
    }

    @Test
    fun recoveryRefusesAnUnknownPhoneAndAWrongCode() {
        val phone = Accounts.newUser("oldpass1")
        start()
        screen<LoginFragment>().click(R.id.txt_recovery)
        val recovery = screenOf<RecoveryFragment>()
        // A fresh phone has never been registered, so the server answers with its not-found
        // message and the screen stays put.
        recovery.type(R.id.edt_phone, Accounts.newPhone())
        recovery.type(R.id.edt_password, "newpass2")
        recovery.type(R.id.edt_password_confirm, "newpass2")
        recovery.click(R.id.btn_recovery)
        waitFor("the server's refusal") { snackText()?.contains("یافت نشد") == true }
        assertEquals(R.id.recoveryFragment, destination)

        recovery.type(R.id.edt_phone, phone)
        recovery.click(R.id.btn_recovery)
        val verify = screenOf<RecoveryVerifyFragment>()
        val sent = MovieServer.smsCode(phone)!!
        verify.type(R.id.edt_phone_verification_code, if (sent == "11111") "22222" else "11111")
        waitFor("the server's refusal") { snackText()?.contains("اشتباه") == true }
        assertEquals(R.id.recoveryVerifyFragment, destination)
        // The refused code must leave the old password in force.
        assertTrue(Accounts.login(phone, "oldpass1")["ok"].asBoolean)
    }

    /** The password changed elsewhere (another device's recovery). */
    private fun changePasswordElsewhere(phone: String) {
        // The same two steps a recovery takes, send then change with the SMS code, done over HTTP,
        // so the app's stored password becomes stale.
        Accounts.call("action", "forgotpass", "method", "send", "user", phone)
        Accounts.call("action", "forgotpass", "method", "change", "user", phone, "newpass", Accounts.b64("newpass2"), "code", MovieServer.smsCode(phone)!!)
    }

    @Test
    fun aStoredLoginTheServerRefusesOpensLogin() {
        val phone = Accounts.newUser("oldpass1")
        changePasswordElsewhere(phone)
        // Starts with the stale credentials stored; the app must land on login and still be there
        // 1500 ms later, which catches a late move to home.
        start(phone, "oldpass1")
        waitFor("login") { destination == R.id.loginFragment }
        idle(1500)
        assertEquals(R.id.loginFragment, destination)
    }

    @Test
    fun aRefusedSessionOnResumeGoesBackToLogin() {
        val phone = Accounts.newUser("oldpass1")
        startLoggedIn(phone, "oldpass1")
        changePasswordElsewhere(phone)
        // controller is a private field of JobTest, read by reflection so the activity can be
        // driven through pause, stop, restart and back to resume.
        val controller = JobTest::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(this) as ActivityController<*>
        controller.pause().stop().restart().start().resume()
        // Both the login destination and a snackbar carrying the server's answer must be present
        // at once.
        waitFor("login again, with the server's word") { destination == R.id.loginFragment && snackText() != null }
        idle(1500)
        assertEquals(R.id.loginFragment, destination)
        val prefs = context.getSharedPreferences(Constants.SHARED_NAME, Context.MODE_PRIVATE)
        // The default is true, so a missing key fails too: the flag must have been written as
        // false.
        assertFalse(prefs.getBoolean(Constants.USER_LOGGED_IN, true))
    }
}
