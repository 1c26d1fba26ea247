/*
 * Covers bookmark lists: the lists tab and its three pages, a list's own page opened by deep link,
 * its comments and replies, other users' lists, and a user link. Most tests run against shared
 * seeded data on the test server, such as list 7 with its three titles. They undo what they
 * change, for example by toggling a like off and back on, or by deleting the lists they created in
 * a finally block. The private helpers at the end locate screens and rows: page clicks a tab and
 * returns its child fragment once that fragment has a view. titles and row read a RecyclerView's
 * attached children by the text of one TextView. Server state is checked through ask, mostly with
 * method=myLists or method=showList.
 */
package com.dorrorel.movie.jobs

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorrorel.movie.R
import com.dorrorel.movie.ui.dialogs.CreateListDialog
import com.dorrorel.movie.ui.dialogs.MessageDialog
import com.dorrorel.movie.ui.screens.bookmark.BookmarkFragment
import com.dorrorel.movie.ui.screens.bookmark_comment.BookmarkCommentFragment
import com.dorrorel.movie.ui.screens.bookmark_comment.answer.BookmarkAnswerFragment
import com.dorrorel.movie.ui.screens.bookmark_list.BookmarkListMainFragment
import com.dorrorel.movie.ui.screens.bookmark_list.defaults.DefaultBookmarkListFragment
import com.dorrorel.movie.ui.screens.bookmark_list.favorites.FavoriteBookmarkListFragment
import com.dorrorel.movie.ui.screens.bookmark_list.my_lists.MyBookmarkListFragment
import com.dorrorel.movie.ui.screens.main.MainFragment
import com.dorrorel.movie.ui.screens.movie.MovieFragment
import com.dorrorel.movie.ui.screens.profile.ProfileFragment
import com.dorrorel.movie.ui.screens.users_list.UsersListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The lists tab (11), a list's page (24), its comments (25), users' lists (27) and the list and user links. */
class TitlesListsTest : TitlesJobTest() {

    @Test
    fun listsTabShowsTheDefaultAndLikedListsAndOpensOne() {
        startLoggedIn()
        val tab = openListsTab()
        // Page 0 is the defaults page. Its two rows are expected in a fixed order, which titles
        // preserves.
        val defaults = page<DefaultBookmarkListFragment>(tab, 0)
        val rows = defaults.view!!.findViewById<RecyclerView>(R.id.recycler_bookmarks)
        waitFor("the default lists") { rows.childCount == 2 }
        assertEquals(listOf("علاقه‌مندی‌ها", "بعدا می‌بینم"), titles(rows, R.id.txt_list_title))
        // Page 1 lists the lists this user liked. The wait checks for one list by name rather than
        // by position or count.
        val liked = page<FavoriteBookmarkListFragment>(tab, 1).view!!.findViewById<RecyclerView>(R.id.recycler_lists)
        waitFor("the liked lists") { titles(liked, R.id.txt_list_title).contains("علمی تخیلی‌های دیدنی") }
        row(liked, "علمی تخیلی‌های دیدنی").performClick()
        val list = listScreen()
        assertEquals("علمی تخیلی‌های دیدنی", list.binding.txtTitle.text.toString())
    }

    @Test
    fun likedListsPageOnPastAnEmptyPageAndWhenTheScreenIsMadeAgain() {
        // Two fresh accounts keep this test's 51 lists and likes apart from the seeded data.
        // Accounts calls the server directly, passing the password Base64-encoded.
        val owner = Accounts.newUser()
        val liker = Accounts.newUser()
        fun call(phone: String, vararg kv: String) = Accounts.call(*kv, "user", phone, "pass", Accounts.b64("pass1234"))
        // 51 lists is one more than a page of 50. The liked page therefore holds 50 items after
        // the first request and reaches 51 only after a second one.
        val ids = (1..51).map { call(owner, "action", "save", "method", "creatList", "listName", Accounts.b64("لیست $it"), "listPrivacy", "public")["listID"].asString }
        try {
            Thread.sleep(5500) // the server's review publishes the public lists
            ids.forEach { call(liker, "action", "like", "method", "add", "type", "list", "listID", it) }
            startLoggedIn(liker, "pass1234")
            var liked = page<FavoriteBookmarkListFragment>(openListsTab(), 1)
            waitFor("the first page") { liked.binding.recyclerLists.adapter!!.itemCount == 50 }
            // With the last like removed, the liker has exactly 50 liked lists. Scrolling to row
            // 49 then asks for page 2, which comes back empty, and the loading indicator must
            // still go away.
            call(liker, "action", "like", "method", "delete", "type", "list", "listID", ids.last()) // the second page is now empty
            liked.binding.recyclerLists.scrollToPosition(49)
            idle(500)
            waitFor("the empty page's end") { liked.binding.pagingLoading.visibility == View.GONE }
            // The like is restored and the activity is recreated. This checks that the rebuilt
            // screen pages again from the start: 50 items first, then 51 after the scroll.
            call(liker, "action", "like", "method", "add", "type", "list", "listID", ids.last())
            recreate()
            liked = page(openListsTab(), 1)
            waitFor("the first page again") { liked.binding.recyclerLists.adapter!!.itemCount == 50 }
            liked.binding.recyclerLists.scrollToPosition(49)
            waitFor("the second page") { liked.binding.recyclerLists.adapter!!.itemCount == 51 }
        } finally {
            // Runs in finally, so the 51 lists are deleted from the server even when a wait or an
            // assertion above fails.
            ids.forEach { call(owner, "action", "save", "method", "deleteList", "listID", it) }
        }
    }

    @Test
    fun ownListIsCreatedEditedSharedAndDeleted() {
        start(MINA.first, MINA.second)
        // The test waits until home and its tab fragment exist, because openListsTab clicks
        // MainFragment's bottom bar.
        waitFor("home") { destination == R.id.mainFragment && tabFragment<Fragment>() != null }
        val mine = page<MyBookmarkListFragment>(openListsTab(), 2)
        // The modulo keeps the suffix to at most five digits, for example 123456789 becomes 56789.
        // The name still differs from run to run.
        val name = "فیلم‌های پاییزی ${System.nanoTime() % 100000}"
        mine.binding.layoutNewList.performClick()
        val create = shown<CreateListDialog>()!!
        create.binding.edtListName.setText(name)
        assertEquals("لیست عمومی", create.binding.checkboxPrivacy.text.toString())
        // Clicking the privacy box makes the list public, and ticking the comment box opens
        // comments. The server's "public" and "open" below confirm both.
        create.binding.checkboxPrivacy.performClick()
        create.binding.checkboxComment.performClick()
        create.binding.btnCreateList.performClick()
        waitFor("the new list") { snackText() == "لیست ساخته شد." && !create.isShowing }
        val rows = mine.binding.recyclerBookmarks
        // The new list is expected to appear at once on this page, while it is still under review.
        waitFor("it under review") { titles(rows, R.id.txt_list_title).contains(name) }
        val created = myList(name)
        assertEquals("public", created["privacy"].asString)
        assertEquals("open", created["comments"].asString)
        val id = created["listID"].asString

        // row is looked up again before each click, since opening the menu can rebind the list's
        // views.
        row(rows, name).findViewById<View>(R.id.ic_menu).performClick()
        row(rows, name).findViewById<View>(R.id.layout_share).performClick()
        val text = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains(name))
        // The text after "/lists/" is the Base64 of the server's list id, in the same form link
        // builds.
        assertEquals(id, String(Base64.decode(text.substringAfter("/lists/"), Base64.DEFAULT)))

        row(rows, name).findViewById<View>(R.id.ic_menu).performClick()
        row(rows, name).findViewById<View>(R.id.layout_edit).performClick()
        val edit = shown<CreateListDialog>()!!
        // The edit dialog opens with the privacy box checked, matching the public list. Clicking
        // it once makes the list private.
        assertTrue(edit.binding.checkboxPrivacy.isChecked)
        edit.binding.checkboxPrivacy.performClick()
        edit.binding.btnCreateList.performClick()
        waitFor("the edit") { snackText() == "لیست ویرایش شد." && !edit.isShowing }
        assertEquals("private", myList(name)["privacy"].asString)
        // layoutPublished switches the page to the published lists, where the row must show the
        // private label.
        mine.binding.layoutPublished.performClick()
        waitFor("it published as private") {
            titles(rows, R.id.txt_list_title).contains(name) && row(rows, name).findViewById<TextView>(R.id.txt_privacy).text.toString() == "خصوصی"
        }

        row(rows, name).findViewById<View>(R.id.ic_menu).performClick()
        row(rows, name).findViewById<View>(R.id.layout_delete).performClick()
        confirm()
        waitFor("it gone") { !titles(rows, R.id.txt_list_title).contains(name) }
        // After the delete is confirmed, the server's myLists no longer contains a list with this
        // name.
        assertFalse(ask("action=save&method=myLists", MINA).getAsJsonArray("lists").any { it.asJsonObject["listName"].asString == name })
    }

    @Test
    fun listLinkOpensTheListWhichIsLikedSharedAndCommentedOn() {
        // Negar's list, as Mina sees it: liked by her before, comments open
        start(MINA.first, MINA.second, link("lists", "7"))
        // listScreen waits until the title text is filled, which shows that the list's data has
        // loaded.
        val list = listScreen()
        assertEquals("بهترین‌های آخر هفته", list.binding.txtTitle.text.toString())
        waitFor("its titles") { list.binding.recyclerBookmarks.childCount == 3 }
        // List 7 starts out liked by MINA, so the first click unlikes it and the second likes it
        // again. The shared data ends the test as it was found.
        list.binding.icLike.performClick()
        waitFor("the unlike") { snackText() == "لیست از علاقه‌مندی‌های شما حذف شد." }
        assertFalse(ask("action=save&method=showList&listID=7", MINA)["isLiked"].asBoolean)
        list.binding.icLike.performClick()
        waitFor("the like") { snackText() == "لیست به علاقه‌مندی‌های شما اضافه شد." }
        assertTrue(ask("action=save&method=showList&listID=7", MINA)["isLiked"].asBoolean)

        list.binding.icShare.performClick()
        val text = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared link must carry exactly the Base64 of "7".
        assertEquals("7", String(Base64.decode(text.substringAfter("/lists/"), Base64.DEFAULT)))

        list.binding.btnComments.performClick()
        waitFor("the list's comments") { screen<Fragment>() is BookmarkCommentFragment }
        val comments = screen<BookmarkCommentFragment>()
        val comment = "لیست خوبی است ${System.nanoTime()}"
        comments.binding.edtComment.setText(comment)
        comments.binding.icSend.performClick()
        // The new comment is found by its unique text rather than by position, since list 7 keeps
        // the comments of earlier runs.
        waitFor("the comment shown") {
            comments.binding.recyclerComments.visibility == View.VISIBLE && titles(comments.binding.recyclerComments, R.id.txt_comment_content).contains(comment)
        }
        // Rows in the comments list are matched on txt_comment_content instead of row's default
        // id.
        row(comments.binding.recyclerComments, comment, R.id.txt_comment_content).findViewById<View>(R.id.answer_layout).performClick()
        waitFor("the replies") { screen<Fragment>() is BookmarkAnswerFragment }
        val replies = screen<BookmarkAnswerFragment>()
        replies.binding.edtComment.setText("ممنون ${System.nanoTime()}")
        replies.binding.icSend.performClick()
        waitFor("the reply sent") { snackText() == "پاسخ شما ثبت شد." }
    }

    @Test
    fun ownerAddsATitleBySearchAndRemovesItByHolding() {
        start(NEGAR.first, NEGAR.second, link("lists", "7"))
        val list = listScreen()
        waitFor("its titles") { list.binding.recyclerBookmarks.childCount == 3 }
        // ic_search opens the search field. The query "Paper" is expected to match a single title
        // that is not yet in the list.
        list.binding.icSearch.performClick()
        list.binding.edtSearch.setText("Paper")
        val found = list.binding.recyclerSearch
        waitFor("the search result") { found.childCount == 1 }
        found.getChildAt(0).findViewById<View>(R.id.ic_bookmark_action).performClick()
        waitFor("added") { snackText()?.contains("اضافه شد") == true }
        // The whole showList JSON is searched for the title's name, so the check does not depend
        // on how the titles are nested.
        assertTrue(ask("action=save&method=showList&listID=7", NEGAR).toString().contains("Paper Comets"))
        list.binding.icBackFromSearch.performClick()
        val grid = list.binding.recyclerBookmarks
        waitFor("it in the list") { titles(grid, R.id.txt_movie_title).contains("Paper Comets") }
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_movie_title).text.toString() == "Paper Comets" }.performLongClick()
        confirm()
        waitFor("removed") { snackText()?.contains("حذف شد") == true }
        waitFor("it gone from the list") { !titles(grid, R.id.txt_movie_title).contains("Paper Comets") }
        assertFalse(ask("action=save&method=showList&listID=7", NEGAR).toString().contains("Paper Comets"))
    }

    @Test
    fun usersListsOpenAListAndItsTitle() {
        startLoggedIn()
        // The users' lists are opened from a view on MainFragment's own layout, not from a
        // bottom-bar tab.
        screen<MainFragment>().binding.layoutUserLists.performClick()
        waitFor("users' lists") { screen<Fragment>() is UsersListFragment }
        val rows = screen<UsersListFragment>().view!!.findViewById<RecyclerView>(R.id.recycler_lists)
        waitFor("the lists") { titles(rows, R.id.txt_list_name).contains("علمی تخیلی‌های دیدنی") }
        row(rows, "علمی تخیلی‌های دیدنی", R.id.txt_list_name).performClick()
        val list = listScreen()
        // The seeded list has two titles, and its first grid cell is expected to be "Iron
        // Meridian".
        waitFor("its titles") { list.binding.recyclerBookmarks.childCount == 2 }
        list.binding.recyclerBookmarks.getChildAt(0).performClick()
        waitFor("the title") { (screen<Fragment>() as? MovieFragment)?.binding?.content?.visibility == View.VISIBLE }
        assertEquals("Iron Meridian (2021)", screen<MovieFragment>().binding.txtMovieTitle.text.toString())
    }

    @Test
    fun userLinkOpensTheProfile() {
        // The invite code of list 8's publisher is read from the server instead of being written
        // into the test. It is then used as the id in a user link.
        val code = ask("action=save&method=showList&listID=8", NEGAR)["publisher_invitecode"].asString
        start(NEGAR.first, NEGAR.second, link("user", code))
        waitFor("the profile") { (screen<Fragment>() as? ProfileFragment)?.view?.findViewById<TextView>(R.id.txt_username)?.text?.toString() == "رضا_فیلم" }
    }

    // ---- helpers ----

    private fun openListsTab(): BookmarkListMainFragment {
        // The lists tab is opened by clicking its bottom-bar item, then polled until the tab
        // fragment is a BookmarkListMainFragment.
        screen<MainFragment>().binding.bottomBar.findViewById<View>(R.id.bookmark_list_fragment).performClick()
        waitFor("the lists tab") { tabFragment<Fragment>() is BookmarkListMainFragment }
        return tabFragment()!!
    }

    /**
     * Clicks tab index and waits until a child fragment of type T has a view. The first such
     * fragment is returned, so the page's views can be read at once.
     */
    private inline fun <reified T : Fragment> page(tab: BookmarkListMainFragment, index: Int): T {
        (tab.binding.tabLayout.getTabAt(index)!!.view).performClick()
        waitFor("page $index") { tab.childFragmentManager.fragments.any { it is T && it.view != null } }
        return tab.childFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /**
     * BookmarkFragment is polled until its title text is non-empty, which happens only after the
     * list has loaded.
     */
    private fun listScreen(): BookmarkFragment {
        waitFor("the list") { (screen<Fragment>() as? BookmarkFragment)?.binding?.txtTitle?.text?.isNotEmpty() == true }
        return screen()
    }

    /**
     * Reads only the children attached to the RecyclerView, so rows scrolled out of view are not
     * included.
     */
    private fun titles(rows: RecyclerView, id: Int) = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * first() throws when no attached row has the text. By default rows are matched on
     * txt_list_title.
     */
    private fun row(rows: RecyclerView, text: String, id: Int = R.id.txt_list_title): View =
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(id).text.toString() == text }

    /**
     * Fetches MINA's lists from the server and returns the first one with this name. It throws if
     * there is none.
     */
    private fun myList(name: String) =
        ask("action=save&method=myLists", MINA).getAsJsonArray("lists").map { it.asJsonObject }.first { it["listName"].asString == name }
}
