package com.dorrorel.movie.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.R
import com.dorrorel.movie.TestServer
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.ui.screens.account.AccountFragment
import com.dorrorel.movie.ui.screens.main.MainFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import java.util.concurrent.atomic.AtomicLong

/** Accounts made and looked at on the server stand-in over plain HTTP, as another device would. */
object Accounts {
    private val seq = AtomicLong(System.nanoTime() / 1000 % 9_000_000)

    /** A phone number no test used before in this JVM. */
    fun newPhone() = "0939" + "%07d".format(seq.incrementAndGet() % 10_000_000)

    fun b64(s: String): String = Base64.getEncoder().encodeToString(s.toByteArray())

    fun call(vararg kv: String): JsonObject {
        val query = kv.toList().chunked(2).joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val c = URL("http://127.0.0.1:${TestServer.port}/APP/?$query").openConnection() as HttpURLConnection
        return c.inputStream.use { JsonParser.parseReader(it.reader()).asJsonObject }
    }

    /** A new account, signed up through the SMS code; returns its phone. */
    fun newUser(password: String = "pass1234", inviter: String = ""): String {
        val phone = newPhone()
        call("action", "register", "method", "send", "user", phone, "pass", b64(password), "inviter", inviter)
        val answer = call("action", "register", "method", "register", "user", phone, "code", MovieServer.smsCode(phone)!!)
        check(answer["ok"].asBoolean) { answer.toString() }
        return phone
    }

    fun info(): JsonObject = URL("http://127.0.0.1:${TestServer.port}/APP/info.php").openStream().use { JsonParser.parseReader(it.reader()).asJsonObject }

    /** The server's login answer for these credentials. */
    fun login(phone: String, password: String): JsonObject = call("action", "login", "user", phone, "pass", b64(password))
}

fun Fragment.find(id: Int): View = requireView().findViewById(id)
fun Fragment.type(id: Int, text: String) = (find(id) as TextView).setText(text)
fun Fragment.click(id: Int) = find(id).performClick()
fun Fragment.text(id: Int) = (find(id) as TextView).text.toString()

/** Taps [id] on [screen] and returns the snackbar's text then. */
fun JobTest.snackOf(screen: Fragment, id: Int): String? {
    screen.click(id)
    idle(100)
    return snackText()
}

/** The first view under this one showing [text], or null. */
fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** Taps the row of this list that shows [text] (the row's own click), scrolling to it. */
fun JobTest.tapRow(list: RecyclerView, text: String) {
    var position = 0
    waitFor("a row \"$text\"") {
        list.withText(text) != null || false.also { list.scrollToPosition(position++ % maxOf(1, list.adapter?.itemCount ?: 1)) }
    }
    var row = list.withText(text)!!
    while (row.parent !== list) row = row.parent as View
    row.performClick()
}

/** The activity graph's screen once it is a [T] with its view. */
inline fun <reified T : Fragment> JobTest.screenOf(): T {
    waitFor("screen ${T::class.simpleName}") { (screen<Fragment>() as? T)?.view != null }
    return screen()
}

fun JobTest.openAccountTab(): AccountFragment {
    screenOf<MainFragment>().click(R.id.account_fragment)
    waitFor("the account tab") { (tabFragment<Fragment>() as? AccountFragment)?.text(R.id.txt_username)?.isNotEmpty() == true }
    return tabFragment()!!
}

/** Opens an entry of the account tab's menu. */
fun JobTest.openAccountItem(title: String, destination: Int) {
    tapRow(openAccountTab().find(R.id.recycler_items) as RecyclerView, title)
    waitFor("screen $title") { this.destination == destination }
}
