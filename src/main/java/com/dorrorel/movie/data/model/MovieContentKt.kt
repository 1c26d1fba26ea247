/*
 * Turns a ScreenLocator into a screen change through the Navigation component. The goto value
 * picks the kind of destination, and from picks which action id is used. The locator's fields are
 * packed into a Bundle under the argument keys the target screen reads. The value "web" opens the
 * url in a browser instead. Nothing happens while the splash screen is current, when goto is null,
 * or when from has no matching action.
 */
@file:JvmName("MovieContentKt")

package com.dorrorel.movie.data.model

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.utils.openBrowser

fun Fragment.navigateToMovie(locator: ScreenLocator, navController: NavController = findNavController(), from: From = From.Home) {
    // No navigation while the splash screen is still shown
    if (navController.currentDestination?.id == R.id.splashFragment) return
    // A null goto returns at once, and an unknown value matches no branch, so nothing happens.
    when (locator.goto ?: return) {
        "series", "movie" -> {
            val bundle = Bundle().apply {
                putString("imdb_id", locator.IMDbID)
                putString("post_id", locator.postID)
                // post_type repeats goto, so the movie screen receives either series or movie.
                putString("post_type", locator.goto)
            }
            // Each source screen needs its own action id. For example, From.Bookmarks uses the
            // bookmark-to-movie action, while Genre, TextList or Menu return without navigating.
            navController.navigate(
                when (from) {
                    From.Home -> R.id.action_mainFragment_to_movieFragment
                    From.PosterList -> R.id.action_posterListFragment_to_movieFragment
                    From.Movie -> R.id.action_movieFragment_to_movieFragment
                    From.Bookmarks -> R.id.action_bookmarkFragment_to_movieFragment
                    From.Search -> R.id.action_advancedSearchFragment_to_movie
                    From.Bests -> R.id.action_best_to_movie
                    else -> return
                }, bundle
            )
        }
        "posterList" -> {
            // Any of these six values may be null, and putString stores the null under its key as
            // is.
            val bundle = Bundle().apply {
                putString("list", locator.list)
                putString("list_name", locator.listName)
                putString("term_id", locator.termID)
                putString("term_slug", locator.termSlug)
                putString("taxonomy_slug", locator.taxonomySlug)
                putString("pt", locator.pt)
            }
            navController.navigate(
                when (from) {
                    // Genre shares the main-screen action with Home.
                    From.Home, From.Genre -> R.id.action_mainFragment_to_posterListFragment
                    From.TextList -> R.id.action_textListFragment_to_posterListFragment
                    From.Movie -> R.id.action_movieFragment_to_posterListFragment
                    From.Menu -> R.id.action_countryFragment_to_posterListFragment
                    else -> return
                }, bundle
            )
        }
        "textList" -> {
            val bundle = Bundle().apply {
                putString("list", locator.list)
                putString("list_name", locator.listName)
                putString("taxonomy_slug", locator.taxonomySlug)
            }
            // textList ignores from and always uses the action that starts on the main screen.
            navController.navigate(R.id.action_mainFragment_to_textListFragment, bundle)
        }
        "web" -> {
            // A null url opens nothing. requireActivity throws if the fragment is not attached to
            // an activity.
            locator.url?.let { url ->
                openBrowser(url, requireActivity())
            }
        }
    }
}
