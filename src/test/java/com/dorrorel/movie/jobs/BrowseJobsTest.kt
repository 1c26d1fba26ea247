/*
 * Drives the app's main activity under Robolectric the way a user browses it: splash, the shell
 * with its drawer and bottom tabs, home, genre, search, the lists behind the drawer, deep links, a
 * push message, start-up housekeeping and the update dialog. Every step taps or sets a view and
 * then drains the main looper, and every check waits on the navigation graph's current
 * destination, on texts found by walking the view tree, or on dialogs Robolectric recorded as
 * shown. The harness supplies the start, the waits and the snack and dialog lookups. MovieServer
 * switches such as unreachable, offline, failWith and latestVersion decide how the server answers,
 * so each is set before the step it should affect. startOnSplash builds the activity outside the
 * harness, and the @After method tears that activity down.
 */
package com.dorrorel.movie.jobs

import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.dorrorel.movie.R
import com.dorrorel.movie.notification.MyFirebaseMessagingService
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.utils.Constants
import com.bumptech.glide.Glide
import java.io.File
import org.robolectric.Robolectric
import com.dorrorel.movie.ui.dialogs.AppMessageDialog
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.screens.home.HomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Browse group: the shell, home, tabs and the lists reached from them, as a user taps through them. */
class BrowseJobsTest : JobTest() {

    // ---- small helpers of this group ----

    /** A device has shared storage; title details ask about it. */
    private fun View.all(): Sequence<View> = sequence {
        // Walks the tree depth-first with the parent before its children. Because the sequence is
        // lazy, callers such as first or any stop at the first match without visiting the rest of
        // the tree.
        yield(this@all)
        // Only a ViewGroup has children to descend into; every other view ends its branch after
        // yielding itself.
        if (this@all is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).all())
    }

    /** The texts shown now under [root] (the activity's window unless told). */
    fun texts(root: View = activity.window.decorView): List<String> =
        root.all().filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }.toList()

    /**
     * Reads the arguments of the back-stack entry on top, so it reflects the screen reached last;
     * call it after reach(). The double-bang throws when the destination was opened without any
     * arguments.
     */
    val args get() = activity.navController.currentBackStackEntry!!.arguments!!

    /** Waits until the activity graph shows [id] with its fragment resumed. */
    fun reach(id: Int) {
        // The resource entry name makes a timeout message name the screen instead of a bare
        // integer.
        waitFor("screen ${activity.resources.getResourceEntryName(id)}") {
            // The destination id alone is not enough, because during a transition the graph may
            // already point at the new screen while the old fragment is still the resumed one.
            // Requiring the resumed fragment's class to equal the destination's class name closes
            // that gap. The cast holds only for fragment destinations.
            destination == id && screen<Fragment>().let {
                it.isResumed && it.javaClass.name == (activity.navController.currentDestination as FragmentNavigator.Destination).className
            }
        }
        // Drains work posted from the fragment's resume, such as list loads, before the test goes
        // on.
        idle()
    }

    fun back() {
        // Going through the dispatcher lets any OnBackPressedCallback the app registered, for
        // example home's exit confirmation, handle the press before the default pop.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /**
     * The result is a platform type, so a missing id yields a null that only fails where the view
     * is first used.
     */
    fun <T : View> view(id: Int, root: View = activity.window.decorView): T = root.findViewById(id)

    fun click(id: Int, root: View = activity.window.decorView) {
        // performClick calls the listener directly, whether or not the view is shown or enabled
        // for touch.
        view<View>(id, root).performClick()
        idle()
    }

    /** Taps the shown text [text] (its nearest clickable view). */
    fun clickText(text: String, root: View = activity.window.decorView) {
        // Waits because the text may come from an adapter that has not bound yet.
        waitFor("\"$text\" on screen") { root.all().any { it.isShown && (it as? TextView)?.text?.toString() == text } }
        // Takes the first match in parent-before-child order, so when a text appears twice the one
        // higher in the tree wins.
        var v: View = root.all().first { it.isShown && (it as? TextView)?.text?.toString() == text }
        // Text views inside list rows are usually not clickable themselves, so the loop climbs to
        // the row or button that owns the listener. If no ancestor is clickable, the climb reaches
        // the window's non-View parent and the cast throws.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        idle()
    }

    /** Item [position] of the recycler, once it is laid out. */
    fun RecyclerView.item(position: Int): View {
        // A holder exists only once the position has been laid out and bound, which can lag behind
        // the adapter's data.
        waitFor("item $position of the list") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The id picks the dialog kind; for example R.id.checkbox_movies identifies the search filter
     * sheet. It searches from the most recently shown dialog, skipping dismissed ones, because
     * Robolectric keeps every dialog ever shown.
     */
    fun dialogWith(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    fun tab(id: Int) {
        // Setting the selected item fires the bar's selection listener, the same path a tap takes.
        view<BottomNavigationView>(R.id.bottom_bar).selectedItemId = id
        idle()
    }

    fun openDrawerItem(id: Int) {
        // The menu icon is clicked first so the drawer is opened through the app's own handler.
        click(R.id.ic_menu)
        val drawer = view<DrawerLayout>(R.id.drawer)
        // Requires the item to be shown as well as the drawer open, so the click lands on a
        // laid-out row rather than a hidden one.
        waitDrawing("the drawer open") { drawer.isDrawerOpen(view<View>(R.id.nav)) && view<View>(id).isShown }
        click(id)
    }

    /** Waits for [condition] while the window's frames are drawn: the drawer slides as they are; Robolectric draws none by itself. */
    fun waitDrawing(what: String, condition: () -> Boolean) {
        // The bitmap needs the window laid out to a non-zero size, because createBitmap rejects
        // zero dimensions.
        val window = activity.window.decorView
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.width, window.height, android.graphics.Bitmap.Config.ARGB_8888))
        // Each poll draws one frame before testing, which advances the drawer's slide a step at a
        // time until the condition holds.
        waitFor(what) { window.draw(frame); condition() }
    }

    // ---- 1 Splash ----

    @Test
    fun splashShowsVersionAndRetriesWithoutNetwork() {
        // Set before start, so the splash's very first request fails.
        MovieServer.unreachable = true
        startOnSplash()
        assertTrue(view<TextView>(R.id.txt_app_version).text.endsWith(": 2.8"))
        // no answer from the server: the splash probes the network with a page load, which fails too
        val web = view<WebView>(R.id.web_view)
        // The splash loads a page only after its server call fails, so the test waits for that
        // load before faking its result.
        waitFor("the network probe") { shadowOf(web).lastLoadedUrl != null }
        // Robolectric's WebView fetches nothing, so the test calls the app's client itself with a
        // host-lookup failure for the main frame, which is what an offline device would report.
        shadowOf(web).webViewClient.onReceivedError(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(shadowOf(web).lastLoadedUrl)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        // The finish callback follows the error, as it does on a device, and the app's handling of
        // the failed probe completes in one of these two callbacks.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        idle()
        // The retry layout and the connection snack together mark the offline state.
        assertTrue(view<View>(R.id.layout_try_again).isShown)
        assertEquals(activity.getString(R.string.error_in_connection), snackText())

        // The server is made reachable again before the retry, so the retry goes through to the
        // login screen; no user is logged in yet.
        MovieServer.unreachable = false
        click(R.id.layout_try_again)
        waitFor("login after the retry") { destination == R.id.loginFragment }
    }

    @Test
    fun splashShowsServerOfflineAndClosesTheApp() {
        MovieServer.offline = true
        startOnSplash()
        // The offline notice is a dialog, so the test waits for the latest shown dialog rather
        // than a destination.
        waitFor("the offline notice") { latestDialog()?.isShowing == true }
        assertTrue(texts(latestDialog()!!.window!!.decorView).contains("سرور در حال به‌روزرسانی است؛ کمی بعد دوباره تلاش کنید."))
        click(R.id.btn_positive, latestDialog()!!.window!!.decorView)
        // Confirming the notice finishes the activity without ever leaving the splash destination.
        assertTrue(activity.isFinishing)
        assertEquals(R.id.splashFragment, destination)
    }

    // ---- 7 Main shell ----

    /** The drawer items no other test here goes through (advanced search, countries, bests, networks, request, contact, help and share have theirs). */
    @Test
    fun drawerItemsOpenTheirScreens() {
        startLoggedIn()
        // Each triple is a drawer item, the destination it must open and a check on that
        // destination's arguments.
        val items = listOf(
            Triple(R.id.layout_all_movies, R.id.posterListFragment) { assertEquals("allMovies", args.getString("list_name")) },
            Triple(R.id.layout_suggest, R.id.textListFragment) { assertEquals("suggestedlists", args.getString("taxonomy_slug")) },
            Triple(R.id.layout_user_lists, R.id.usersListFragment) {},
            Triple(R.id.layout_downloader, R.id.downloaderFragment) {},
            Triple(R.id.layout_news, R.id.webFragment) { assertTrue(args.getString("url")!!.endsWith("/blog/news/")) },
        )
        for ((item, target, check) in items) {
            // Every round starts on the shell, because the drawer belongs to it and back() returns
            // there.
            reach(R.id.mainFragment)
            openDrawerItem(item)
            reach(target)
            check()
            back()
        }
        reach(R.id.mainFragment)
    }

    @Test
    fun searchBarFindsTitlesAndTheFilterNarrowsThem() {
        startLoggedIn()
        tab(R.id.search_fragment)
        assertTrue(view<View>(R.id.edt_search).isShown)
        // Setting the text alone starts the search, with no submit step.
        view<EditText>(R.id.edt_search).setText("the")
        val results = view<RecyclerView>(R.id.recycler_search)
        // Both a film and a series match the query, which lets the filter step below remove one of
        // them.
        waitFor("results") { texts(results).containsAll(listOf("The Quiet Harbor", "The Tehran Files")) }

        click(R.id.ic_filter)
        waitFor("the filter sheet") { dialogWith(R.id.checkbox_movies) != null }
        val sheet = dialogWith(R.id.checkbox_movies)!!.window!!.decorView
        // Tapping the movies box and saving leaves only series in the results, as the next wait
        // checks.
        view<CheckBox>(R.id.checkbox_movies, sheet).performClick()
        click(R.id.btn_save, sheet)
        waitFor("series only") { texts(results).let { "The Tehran Files" in it && "The Quiet Harbor" !in it } }

        results.item(0).performClick()
        reach(R.id.movieFragment)
        // The post type carried to the title page comes from the tapped result.
        assertEquals("series", args.getString("post_type"))
        back()
        reach(R.id.mainFragment)
        click(R.id.ic_back_from_search)
        // Leaving search through its back icon returns the bar to the home tab and shows the menu
        // icon again.
        assertEquals(R.id.home_fragment, view<BottomNavigationView>(R.id.bottom_bar).selectedItemId)
        assertTrue(view<View>(R.id.ic_menu).isShown)
    }

    @Test
    fun filterSheetOpenWhenTheScreenTurnsClosesWithoutACrash() {
        startLoggedIn()
        tab(R.id.search_fragment)
        click(R.id.ic_filter)
        waitFor("the filter sheet") { dialogWith(R.id.checkbox_movies) != null }
        // recreate() runs a full configuration change while the filter sheet is open.
        recreate()
        // Passes only when the shell comes back and the sheet does not reappear in the new
        // activity.
        waitFor("the screen made again") { destination == R.id.mainFragment && dialogWith(R.id.checkbox_movies) == null }
    }

    @Test
    fun doubleBackOnHomeClosesTheApp() {
        startLoggedIn()
        click(R.id.ic_menu) // the drawer opened, then closed by a tap beside it
        val drawer = view<DrawerLayout>(R.id.drawer)
        waitDrawing("the drawer open") { drawer.isDrawerOpen(view<View>(R.id.nav)) }
        // The drawer is closed directly rather than by a tap beside it, and the frames are drawn
        // until it is gone.
        drawer.closeDrawers()
        waitDrawing("the drawer closed") { !drawer.isDrawerVisible(view<View>(R.id.nav)) }
        tab(R.id.genre_fragment)
        // The first back on another tab returns to the home tab instead of leaving.
        back()
        assertEquals(R.id.home_fragment, view<BottomNavigationView>(R.id.bottom_bar).selectedItemId)
        back()
        // On home the first back only shows the exit toast, and the activity keeps running.
        assertEquals("جهت خروج از برنامه، دوباره دکمه برگشت را بزنید.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        back()
        // A second back right after the toast finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareAppSendsTheApkThroughTheFileProvider() {
        startLoggedIn()
        openDrawerItem(R.id.layout_share_app)
        // The app sends its share intent wrapped in a chooser, so the real send intent is read
        // from the chooser's extra.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val apk = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("net.dorrorel.movie.provider", apk.authority)
        val copy = java.io.File(context.cacheDir, "ExtractedApk/" + apk.lastPathSegment)
        // Equal lengths show the app copied its installed APK into the cache before offering it
        // through the provider.
        assertEquals(java.io.File(context.applicationInfo.sourceDir).length(), copy.length())
    }

    // ---- 8 Home, 19 Poster list ----

    @Test
    fun homeShowsSliderAndRowsAndOpensTitlesAndLists() {
        startLoggedIn()
        val home = tabFragment<HomeFragment>()!!
        // Five rows must be bound before the slider and the rows are read.
        waitFor("the home rows") { home.binding.recyclerMenus.adapter?.itemCount == 5 }
        // The carousel wraps a plain ViewPager, which is found by walking the carousel's view
        // tree.
        val pager = home.binding.carousel.all().filterIsInstance<ViewPager>().first()
        assertEquals(3, pager.adapter!!.count)
        waitFor("row titles") { texts().contains("تازه‌ترین سریال‌ها") }

        // the slider's first picture is a series
        waitFor("a slider picture") { pager.childCount > 0 }
        pager.getChildAt(0).performClick()
        reach(R.id.movieFragment)
        assertEquals("tt9100201", args.getString("imdb_id"))
        back()
        reach(R.id.mainFragment)

        // "more" of the first row opens its poster list, and a poster its title
        val rows = tabFragment<HomeFragment>()!!.binding.recyclerMenus
        rows.item(0).findViewById<View>(R.id.layout_more).performClick()
        reach(R.id.posterListFragment)
        val posters = view<RecyclerView>(R.id.recycler_posters)
        waitFor("posters") { posters.adapter?.itemCount == 4 }
        assertTrue(texts().contains("تازه‌ترین فیلم‌ها"))
        posters.item(1).performClick()
        reach(R.id.movieFragment)
        assertEquals("tt9100102", args.getString("imdb_id"))
    }

    @Test
    fun serverMessageIsShownOnceAndItsButtonOpensTheLink() {
        startLoggedIn()
        // The message comes from the server after login, so the test waits for a dialog holding
        // R.id.txt_content.
        waitFor("the server's message") { dialogWith(R.id.txt_content) != null }
        val dialog = dialogWith(R.id.txt_content)!!
        assertTrue(texts(dialog.window!!.decorView).contains("خوش آمدید"))
        click(R.id.button, dialog.window!!.decorView)
        assertFalse(dialog.isShowing)
        // The dialog's button opens the link as a view intent carrying the message's URL.
        assertEquals("https://t.me/ExampleChannel", shadowOf(activity).nextStartedActivity.dataString)
        // home again later: the message is not shown a second time
        tab(R.id.genre_fragment)
        tab(R.id.home_fragment)
        // Gives a repeated message time to appear before the count is checked.
        idle(1500)
        // Robolectric records every dialog shown in the test, so a count of one proves the message
        // was not shown a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<AppMessageDialog>().size)
    }

    // ---- 9 Genre tab ----

    @Test
    fun genreTabOpensTheGenresTitles() {
        startLoggedIn()
        tab(R.id.genre_fragment)
        val tabs = view<TabLayout>(R.id.tab_layout)
        assertEquals(5, tabs.tabCount)
        assertEquals("ژانر سریال ها", tabs.getTabAt(0)!!.text)
        val grid = view<RecyclerView>(R.id.recycler_genres)
        // The first tab, series genres, must hold three genres, which are read in order below.
        waitFor("the series genres") { grid.adapter?.itemCount == 3 }
        assertEquals(listOf("درام", "علمی تخیلی", "جنایی"), (0..2).flatMap { texts(grid.item(it)) })
        grid.item(0).performClick()
        reach(R.id.posterListFragment)
        // The genre's post type is passed under "pt" here, not under post_type.
        assertEquals("series", args.getString("pt"))
        val posters = view<RecyclerView>(R.id.recycler_posters)
        waitFor("the genre's series") { (posters.adapter?.itemCount ?: 0) > 0 }
    }

    // ---- 20 Text list, 21 Countries ----

    @Test
    fun textListFromTheDrawerOpensATermsTitles() {
        startLoggedIn()
        openDrawerItem(R.id.layout_streams)
        reach(R.id.textListFragment)
        val list = view<RecyclerView>(R.id.recycler_text_list)
        // The networks list comes from the server, so any non-empty list is enough here.
        waitFor("the networks") { (list.adapter?.itemCount ?: 0) > 0 }
        list.item(0).performClick()
        reach(R.id.posterListFragment)
        assertEquals("network", args.getString("taxonomy_slug"))
        waitFor("its titles") { (view<RecyclerView>(R.id.recycler_posters).adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun countriesOpenACountrysTitles() {
        startLoggedIn()
        openDrawerItem(R.id.layout_country)
        reach(R.id.countryFragment)
        val tabs = view<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("سریال ها", "فیلم ها"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val page = view<ViewPager2>(R.id.view_pager)
        // The country list lives inside a ViewPager2 page, so it is found by walking the pager's
        // tree for the text-list id.
        val list = page.all().filterIsInstance<RecyclerView>().first { it.id == R.id.recycler_text_list }
        list.item(0).performClick()
        reach(R.id.posterListFragment)
        assertEquals("tvshow-country", args.getString("taxonomy_slug"))
        waitFor("its titles") { (view<RecyclerView>(R.id.recycler_posters).adapter?.itemCount ?: 0) > 0 }
    }

    // ---- 22 Bests ----

    @Test
    fun bestsShowTopTitlesListsAndUsers() {
        startLoggedIn()
        openDrawerItem(R.id.layout_bests)
        reach(R.id.bestsFragment)
        assertEquals(4, view<TabLayout>(R.id.tab_layout).tabCount)
        // The first tab's list is found inside the pager; the same lookup is repeated after each
        // tab change below, because the pager then shows a different page.
        val top = view<ViewPager2>(R.id.view_pager).all().filterIsInstance<RecyclerView>().first { it.id == R.id.recycler_posters }
        waitFor("top movies") { texts(top).isNotEmpty() }
        top.item(0).performClick()
        reach(R.id.movieFragment)
        back()
        reach(R.id.bestsFragment)
        // Selecting a tab moves the pager; idle() lets the new page be created before its list is
        // searched.
        view<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        idle()
        val lists = view<ViewPager2>(R.id.view_pager).all().filterIsInstance<RecyclerView>().first { it.id == R.id.recycler_lists }
        lists.item(0).performClick()
        reach(R.id.bookmarkFragment)
        back()
        reach(R.id.bestsFragment)
        view<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        idle()
        val users = view<ViewPager2>(R.id.view_pager).all().filterIsInstance<RecyclerView>().first { it.id == R.id.recycler_users }
        users.item(0).performClick()
        reach(R.id.profileFragment)
    }

    // ---- 23 Advanced search ----

    @Test
    fun advancedSearchFindsByTypeAndGenre() {
        startLoggedIn()
        openDrawerItem(R.id.layout_search_pro)
        reach(R.id.advancedSearchFragment)
        click(R.id.btn_select_post_type)
        // The post-type picker is a dialog, so the film choice is tapped inside that dialog's tree
        // only.
        clickText("فیلم", latestDialog()!!.window!!.decorView)
        // The genre and other selectors appear only after a post type is chosen.
        assertTrue(view<View>(R.id.main_spinners).isShown)
        click(R.id.btn_genre)
        val genres = latestDialog()!!
        val rows = genres.findViewById<RecyclerView>(R.id.recycler_lists)
        rows.item(0).findViewById<CheckBox>(R.id.checkbox).performClick()
        // The genre dialog has no confirm button here; the choice is applied when it is dismissed.
        genres.dismiss()
        idle()
        // The genre button shows how many genres are picked; one box was ticked.
        assertEquals("1 انتخاب شده", view<TextView>(R.id.btn_genre).text.toString())
        click(R.id.btn_search)
        val results = view<RecyclerView>(R.id.recycler_search)
        waitFor("the results") { results.isShown && (results.adapter?.itemCount ?: 0) > 0 }
        results.item(0).performClick()
        reach(R.id.movieFragment)
        assertEquals("movie", args.getString("post_type"))
    }

    // ---- 36 Request a title, 35 My requests ----

    @Test
    fun requestATitleThenSeeItInMyRequests() {
        // A different seed user is used than in the other request test, so the requests each user
        // has made do not mix.
        startLoggedIn("09120000003", "mina1234")
        openDrawerItem(R.id.layout_request_movie)
        reach(R.id.requestMovieFragment)
        // A fresh id on each run keeps the server from refusing a duplicate. For example, a
        // remainder of 123 gives "tt10000123".
        val id = "tt" + (10_000_000 + System.nanoTime() % 89_999_999)
        view<EditText>(R.id.edt_imdb_id).setText(id)
        click(R.id.btn_send_request)
        waitFor("the server's answer") { snackText() == "درخواست شما ثبت شد." }
        back()
        reach(R.id.mainFragment)

        tab(R.id.account_fragment)
        // My requests is reached from the account tab's menu by its label.
        clickText("لیست درخواست ها")
        reach(R.id.requestListFragment)
        // The new id must appear in the list the server returns.
        waitFor("the request") { texts(view(R.id.recycler_requests)).contains(id) }
    }

    // ---- 37 Contact ----

    @Test
    fun contactOpensMailAndTelegram() {
        startLoggedIn()
        openDrawerItem(R.id.layout_contact_us)
        reach(R.id.contactFragment)
        click(R.id.btn_send_email)
        val mail = shadowOf(activity).nextStartedActivity
        // Email goes out as a SENDTO intent with a mailto address, and Telegram as a view intent
        // aimed at the Telegram package.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:example.support@gmail.com", mail.dataString)
        click(R.id.btn_send_telegram)
        val telegram = shadowOf(activity).nextStartedActivity
        assertEquals("org.telegram.messenger", telegram.`package`)
        assertEquals("https://t.me/ExampleAdmin", telegram.dataString)
    }

    // ---- 38 Web ----

    @Test
    fun helpPageOpensInTheWebScreen() {
        startLoggedIn()
        openDrawerItem(R.id.layout_help)
        reach(R.id.webFragment)
        val web = view<WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/blog/help/"))
        // The web screen shows a loading dialog while the page loads; the last one shown belongs
        // to this screen.
        val loading = ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().last()
        assertTrue(loading.isShowing)
        // Robolectric never finishes a load, so the finish callback is called by hand; it must
        // hide the loader and show the page.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        idle()
        assertTrue(web.isShown)
        assertFalse(loading.isShowing)
    }

    // ---- deep links that open screens ----

    @Test
    fun deepLinksOpenPacksAndFaq() {
        // a link tapped while the app is closed: it opens once the splash has finished
        start("09120000001", "negar1234", Intent(Intent.ACTION_VIEW, Uri.parse("https://media.example/packs")))
        // The link given at start opens its screen only after the splash and login flow have run.
        reach(R.id.subscribeFragment)
        back()
        reach(R.id.mainFragment)
        // and one while it runs (singleTask: the activity gets it as a new intent)
        val onNewIntent = android.app.Activity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
        onNewIntent.invoke(activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://media.example/faq")))
        reach(R.id.webFragment)
        assertTrue(shadowOf(view<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("/blog/faq/"))
    }

    // ---- background jobs ----

    @Test
    fun pushMessagePostsANotificationThatOpensItsLink() {
        startLoggedIn()
        // Uses the action and extra keys Firebase Messaging reads for a notification message, plus
        // a "url" data extra.
        val push = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("gcm.notification.title", "قسمت جدید")
            .putExtra("gcm.notification.body", "قسمت سوم منتشر شد.")
            .putExtra("url", "https://t.me/ExampleChannel")
        // The intent is handed straight to a created service instance, so no real delivery is
        // involved.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().handleIntent(push)
        val manager = context.getSystemService(NotificationManager::class.java)
        // The app posts its push notifications under id 900.
        val posted = shadowOf(manager).getNotification(900)!!
        assertEquals("قسمت جدید", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("net.dorrorel.movie", posted.channelId)
        // The content intent carries the message's URL as its data.
        assertEquals("https://t.me/ExampleChannel", shadowOf(posted.contentIntent).savedIntent.dataString)
        // Android 12+ refuses a PendingIntent that is neither mutable nor immutable (Robolectric does not check)
        assertTrue(shadowOf(posted.contentIntent).flags and PendingIntent.FLAG_IMMUTABLE != 0)
    }

    @Test
    fun housekeepingClearsLeftoversAndTheWeeklyPictureCache() {
        // Leftover APK copies are seeded in both cache folders before the app starts.
        val apk = File(context.cacheDir, "ExtractedApk/app.apk").apply { parentFile!!.mkdirs(); writeText("old") }
        val update = File(context.cacheDir, "updates/update.apk").apply { parentFile!!.mkdirs(); writeText("old") }
        // The time is kept in seconds: 8 × 24 × 3600 = 691,200 seconds, so the last clear looks
        // eight days old and the weekly clear is due.
        val weekAgo = System.currentTimeMillis() / 1000 - 8 * 24 * 3600
        context.getSharedPreferences(Constants.SHARED_NAME, 0).edit().putLong("last_clear_cache", weekAgo).commit()
        Glide.tearDown() // Glide is one per process; this test's app has a cache folder of its own
        // The picture is planted in Glide's photo cache folder for this context, which the
        // tear-down above made Glide resolve again.
        val picture = File(Glide.getPhotoCacheDir(context)!!, "old.0").apply { writeText("old") }
        startLoggedIn()
        // Both APK leftovers are gone as soon as start returns, while the picture cache is cleared
        // later and is waited for.
        assertFalse(apk.exists())
        assertFalse(update.exists())
        waitFor("the picture cache cleared") { !picture.exists() }
        // A new clear time later than the seeded one shows the clear was recorded.
        assertTrue(context.getSharedPreferences(Constants.SHARED_NAME, 0).getLong("last_clear_cache", 0) > weekAgo)
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    fun listsLeaveWithAConnectionSnackWhenTheServerFails() {
        startLoggedIn()
        // Set after login, so only the list requests that follow get the 500 answer.
        MovieServer.failWith = 500
        openDrawerItem(R.id.layout_all_movies)
        // A failed list does not stay open: the app pops back to the shell and shows the
        // connection snack.
        waitFor("back on home with the snack") { destination == R.id.mainFragment && snackText() == activity.getString(R.string.error_in_connection) }
        // Waiting for the first snack to go makes the second snack provably a new one.
        waitFor("the snack gone") { snackText() == null }
        openDrawerItem(R.id.layout_collections)
        waitFor("back on home with the snack again") { destination == R.id.mainFragment && snackText() == activity.getString(R.string.error_in_connection) }
    }

    @Test
    fun requestNeedsAValidNewImdbId() {
        startLoggedIn("09120000002", "reza1234")
        openDrawerItem(R.id.layout_request_movie)
        reach(R.id.requestMovieFragment)
        click(R.id.btn_send_request)
        // An empty field is refused at once by the app, so no wait is needed.
        assertEquals("شناسه IMDb فیلم یا سریال موردنظر را وارد کنید.", snackText())
        view<EditText>(R.id.edt_imdb_id).setText("matrix")
        click(R.id.btn_send_request)
        // A malformed id reaches the server, whose refusal arrives later, so the test waits for
        // it.
        waitFor("the server's refusal") { snackText() == "شناسه IMDb معتبر نیست (مانند tt1234567)." }
        view<EditText>(R.id.edt_imdb_id).setText("tt" + (10_000_000 + System.nanoTime() % 89_999_999))
        click(R.id.btn_send_request)
        waitFor("the request sent") { snackText() == "درخواست شما ثبت شد." }
        waitFor("the snack gone") { snackText() == null }
        // The same id sent twice is refused by the server as already asked.
        click(R.id.btn_send_request)
        waitFor("asked before") { snackText() == "این عنوان را قبلا درخواست کرده‌اید." }
    }

    @Test
    fun updateDialogDownloadsTheNewVersionAndReportsAFailure() {
        // A version above the app's own makes the server offer an update at start.
        MovieServer.latestVersion = 8
        startLoggedIn()
        waitFor("the update dialog") { dialogWith(R.id.btn_download) != null }
        val update = dialogWith(R.id.btn_download)!!.window!!.decorView
        assertTrue(texts(update).contains("نسخه جدید با رفع اشکالات منتشر شد."))
        // While checkActivities is on, Robolectric throws for an intent that no activity resolves,
        // which is the case of a store that is not installed.
        shadowOf(context).checkActivities(true) // a store link that no installed app opens: the dialog stays up
        clickText("کافه‌بازار", update)
        shadowOf(context).checkActivities(false)
        assertTrue(dialogWith(R.id.btn_download)!!.isShowing)
        click(R.id.btn_download, update)
        waitFor("the download dialog") { dialogWith(R.id.btn_cancel) != null }
        val progress = dialogWith(R.id.btn_cancel)!!
        // the system's download manager fetches the server's APK; here it only reports what it would
        val dm = activity.getSystemService(DownloadManager::class.java)
        // Scans request ids 0 to 9 and requires exactly one enqueued download.
        val request = shadowOf((0L..9L).mapNotNull { shadowOf(dm).getRequest(it) }.single())
        assertTrue(request.uri.toString().endsWith("/dl/app-8.apk"))
        request.totalSize = 2000
        request.bytesSoFar = 500
        // 500 of 2,000 bytes is 500 / 2000 = 25%, which the progress dialog must show.
        waitFor("25%") { texts(progress.window!!.decorView).contains("25%") }
        // A failed status ends the download with a snack and closes the progress dialog.
        request.status = DownloadManager.STATUS_FAILED
        waitFor("the failure") { snackText() == "دانلود نسخه جدید انجام نشد." }
        assertFalse(progress.isShowing)
    }

    // ---- helpers that need the harness's start without its wait ----

    private var splashController: org.robolectric.android.controller.ActivityController<com.dorrorel.movie.MainActivity>? = null

    /** Starts the program and stays on the splash (the harness's start() waits until it is left). */
    private fun startOnSplash() {
        // The app is pointed at the test server before the activity is built, just as start()
        // would do.
        com.dorrorel.movie.TestServer.pointAppAtServer(context)
        // setup() runs create, start, resume and visible, then stops with the splash still on
        // screen, since nothing here waits for it to finish.
        splashController = org.robolectric.Robolectric.buildActivity(com.dorrorel.movie.MainActivity::class.java).setup()
        activity = splashController!!.get()
        idle()
    }

    @After
    fun stopSplashStart() {
        // The controller exists only in tests that called startOnSplash; the safe calls skip the
        // teardown otherwise.
        splashController?.pause()?.stop()?.destroy()
    }
}
