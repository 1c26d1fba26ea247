/*
 * Provides five ViewPager2 pages: serial genres, movie genres, then three text lists for the
 * country, tvshow-country and network taxonomies. Each text list page gets a new TextListFragment.
 * Its arguments are copied from a locator built by makeLocator, plus a "from" value of "genre".
 */
package com.dorrorel.movie.ui.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorrorel.movie.data.model.makeLocator
import com.dorrorel.movie.ui.screens.genre.movie.MovieGenreFragment
import com.dorrorel.movie.ui.screens.genre.serial.SerialGenreFragment
import com.dorrorel.movie.ui.screens.text_list.TextListFragment

class GenreFragmentAdapter(
    fragment: Fragment
) :
    FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        // This count must match the branches in createFragment, because ViewPager2 asks only for
        // positions 0 to 4.
        return 5
    }

    override fun createFragment(position: Int): Fragment {
        // Position 4 falls into the else branch, so it and any other unlisted position give the
        // network list.
        return when (position) {
            0 -> SerialGenreFragment()
            1 -> MovieGenreFragment()
            2 -> {
                val fragment = TextListFragment()
                // The three text list pages differ only in the taxonomy slug passed to
                // makeLocator. The locator's list, listName and taxonomySlug go into the
                // arguments.
                val item = makeLocator("textList", null, "taxonomy", null, "country")
                val bundle = Bundle().apply {
                    putString("list", item.list)
                    putString("list_name", item.listName)
                    putString("taxonomy_slug", item.taxonomySlug)
                    putString("from" , "genre")
                }
                // The arguments are set before the fragment is returned, so they are in place
                // before ViewPager2 attaches it.
                fragment.arguments = bundle
                fragment
            }
            3 -> {
                val fragment = TextListFragment()
                val item = makeLocator("textList", null, "taxonomy", null, "tvshow-country")
                val bundle = Bundle().apply {
                    putString("list", item.list)
                    putString("list_name", item.listName)
                    putString("taxonomy_slug", item.taxonomySlug)
                    putString("from" , "genre")
                }
                fragment.arguments = bundle
                fragment
            }
            else -> {
                val fragment = TextListFragment()
                val item = makeLocator("textList", null, "taxonomy", null, "network")
                val bundle = Bundle().apply {
                    putString("list", item.list)
                    putString("list_name", item.listName)
                    putString("taxonomy_slug", item.taxonomySlug)
                    putString("from" , "genre")
                }
                fragment.arguments = bundle
                fragment
            }
        }

    }
}
