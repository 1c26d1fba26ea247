package com.dorrorel.movie.jobs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.TestServer
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.ui.screens.domain_filter.FilterResolveActivity
import com.dorrorel.movie.ui.screens.account.decodeUrl
import com.dorrorel.movie.ui.screens.splash.SplashFragment
import com.dorrorel.movie.utils.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.net.InetAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketAddress
import java.net.URI
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread

/**
 * Where the server is: the look-up of a fallback address, the activation screen and the activation link. These
 * name hosts without a port, so a [Tunnel] stands in for DNS and the https port.
 */
class AccountsServerSwitchTest : JobTest() {
    private var tunnel: Tunnel? = null
    private val started = mutableListOf<ActivityController<*>>()
    private val prefs get() = context.getSharedPreferences(Constants.SHARED_NAME, Context.MODE_PRIVATE)
    private val invalidCode = "کد فعالسازی قدیمی یا نامعتبر است. لطفا کد فعالسازی را از منابع معرفی شده در اپلیکیشن کپی کنید."

    /** Starts the program on a device that last knew its server at a host that no longer answers (nor [dead]). */
    private fun startWithDeadServer(vararg dead: String, intent: Intent? = null) {
        tunnel = Tunnel(setOf("backend.example", *dead))
        TestServer.pointAppAtServer(context)
        prefs.edit().putString(Constants.BASE_URL_SAVE, "https://backend.example/APP/").commit()
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it }.get()
    }

    /** The splash's connectivity probe (a page it loads in its WebView) comes through: the network is there. */
    private fun probeFindsTheNetwork() {
        val web = screenOf<SplashFragment>().find(R.id.web_view) as WebView
        waitFor("the probe") { shadowOf(web).lastLoadedUrl != null }
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
    }

    @After
    fun stopOwn() {
        started.forEach { it.pause().stop().destroy() }
        tunnel?.close()
        Constants.DOMAIN_CHANGED_FROM_DEEPLINK = false
    }

    @Test
    fun aServerThatDoesNotAnswerIsReplacedByTheLookedUpAddress() {
        startWithDeadServer()
        probeFindsTheNetwork()
        waitFor("login through the looked-up server") { destination == R.id.loginFragment }
        assertEquals("https://127.0.0.1/APP/", prefs.getString(Constants.BASE_URL_SAVE, null))
    }

    @Test
    fun withoutAFallbackTheActivationScreenTakesACode() {
        startWithDeadServer("test.127.0.0.1")
        probeFindsTheNetwork()
        var next: Intent? = null
        // (the start also asks for the notification permission, another started activity)
        waitFor("the activation screen") {
            generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == FilterResolveActivity::class.java.name }?.also { next = it } != null
        }
        val screen = Robolectric.buildActivity(FilterResolveActivity::class.java, next).setup().also { started += it }.get()
        // where a code comes from: the channel, or a mail after a warning
        screen.findViewById<View>(R.id.btn_telegram).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).nextStartedActivity.action)
        screen.findViewById<View>(R.id.btn_email).performClick()
        idle()
        latestDialog()!!.findViewById<View>(R.id.btn_negative).performClick()
        assertEquals("mailto", shadowOf(screen).nextStartedActivity.data!!.scheme)

        screen.findViewById<View>(R.id.btn_enter_code).performClick()
        idle()
        latestDialog()!!.findViewById<View>(R.id.btn_positive).performClick()
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_code).visibility)
        val code = screen.findViewById<EditText>(R.id.edt_active_code)
        code.setText("1011121314") // another host's code
        screen.findViewById<View>(R.id.btn_accept).performClick()
        waitFor("the code refused") { ShadowToast.getTextOfLatestToast() == invalidCode }
        ShadowToast.reset()
        screen.findViewById<View>(R.id.btn_accept).performClick() // the same code, tried again, is checked again
        waitFor("the code refused again") { ShadowToast.getTextOfLatestToast() == invalidCode }

        code.setText(Accounts.info()["LA"].asString)
        screen.findViewById<View>(R.id.btn_accept).performClick()
        waitFor("the code taken") { ShadowToast.getTextOfLatestToast() == "عملیات فعالسازی انجام شد، دوباره امتحان کنید." }
        assertEquals("https://127.0.0.1/APP/", prefs.getString(Constants.BASE_URL_SAVE, null))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anActivationLinkSwitchesTheServer() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/activate/" + Accounts.info()["LA"].asString))
        startWithDeadServer(intent = link)
        waitFor("the activation") { ShadowToast.getTextOfLatestToast() == "عملیات فعالسازی انجام شد." }
        assertEquals("https://127.0.0.1/APP/", prefs.getString(Constants.BASE_URL_SAVE, null))
    }

    @Test
    fun aLinkWithAnotherHostsCodeLeavesTheServerAsItWas() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/activate/1011121314"))
        startWithDeadServer(intent = link)
        waitFor("the code refused") { ShadowToast.getTextOfLatestToast() == invalidCode }
        assertNotEquals("https://${"1011121314".decodeUrl()}/APP/", Constants.BASE_URL)
        assertFalse(Constants.DOMAIN_CHANGED_FROM_DEEPLINK)
    }
}

/**
 * Stands in for DNS and the default https port while it is open: every connection the app makes goes through
 * it (an HTTP proxy, set as the default ProxySelector) to the server stand-in, except to the hosts in [dead],
 * which do not answer.
 */
class Tunnel(private val dead: Set<String>) : ProxySelector(), AutoCloseable {
    private val saved = getDefault()
    private val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())

    init {
        thread(isDaemon = true) {
            while (!socket.isClosed) runCatching { socket.accept() }.onSuccess { thread(isDaemon = true) { serve(it) } }
        }
        setDefault(this)
    }

    override fun select(uri: URI): List<Proxy> =
        if (uri.scheme.startsWith("http")) listOf(Proxy(Proxy.Type.HTTP, socket.localSocketAddress)) else listOf(Proxy.NO_PROXY)

    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}

    private fun serve(client: Socket): Unit = client.use {
        val input = client.getInputStream()
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) head.append(input.read().takeIf { it >= 0 }?.toChar() ?: return)
        val target = head.split(" ")[1]
        val connect = head.startsWith("CONNECT ")
        val host = if (connect) target.substringBeforeLast(':') else URI(target).host
        if (host in dead) {
            client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".toByteArray())
            return
        }
        Socket(InetAddress.getLoopbackAddress(), TestServer.port).use { server ->
            var app = client
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                if (host.startsWith("test.")) app = lookUp(client, server)
            } else server.getOutputStream().write(head.toString().toByteArray(Charsets.ISO_8859_1))
            thread(isDaemon = true) { runCatching { server.getInputStream().copyTo(app.getOutputStream()) } }
            runCatching { app.getInputStream().copyTo(server.getOutputStream()) }
        }
        Unit
    }

    /**
     * The fallback look-up host ("test." + the server's host): its TLS ends here and its request goes on as plain
     * HTTP, the doubled leading slash of "//FC" sent as one, as a web server takes it (the JDK's HttpServer
     * behind the stand-in reads "//FC" as a host name).
     */
    private fun lookUp(client: Socket, server: Socket): Socket {
        val secure = MovieServer.tls().socketFactory.createSocket(client, null, client.port, false) as SSLSocket
        secure.useClientMode = false
        val line = StringBuilder()
        while (!line.endsWith("\r\n")) line.append(secure.getInputStream().read().takeIf { it >= 0 }?.toChar() ?: break)
        server.getOutputStream().write(line.toString().replaceFirst(" //", " /").toByteArray(Charsets.ISO_8859_1))
        return secure
    }

    override fun close() {
        setDefault(saved)
        socket.close()
    }
}
