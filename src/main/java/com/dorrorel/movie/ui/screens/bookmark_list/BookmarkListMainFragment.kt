/*
 * Hosts a three-page ViewPager2 tied to a TabLayout. Each time the view is created, getBookmarks
 * is started on the activity-scoped view model, and the state adapter builds a new fragment for
 * each page.
 */
package com.dorrorel.movie.ui.screens.bookmark_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorrorel.movie.databinding.FragmentBookmarkListMainBinding
import com.dorrorel.movie.ui.screens.bookmark_list.defaults.DefaultBookmarkListFragment
import com.dorrorel.movie.ui.screens.bookmark_list.favorites.FavoriteBookmarkListFragment
import com.dorrorel.movie.ui.screens.bookmark_list.my_lists.MyBookmarkListFragment
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The lists tab: default lists, liked lists and the user's own lists, one page each. The pages
 * read the lists from the shared view model, which this tab loads.
 */
class BookmarkListMainFragment : Fragment() {

    lateinit var binding: FragmentBookmarkListMainBinding
    /**
     * sharedViewModel scopes the view model to the activity, so all three pages receive this same
     * instance.
     */
    private val viewModel: BookmarkListsViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBookmarkListMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs on every view creation, including when the fragment returns from the back stack, so
        // the lists load again each time.
        viewModel.getBookmarks()
        // FragmentStateAdapter(this) ties the pages to this fragment's child fragment manager and
        // lifecycle.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            // Must agree with the cases in createFragment and with the tab titles; every position
            // from 2 upward falls to MyBookmarkListFragment.
            override fun getItemCount() = 3

            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> DefaultBookmarkListFragment()
                1 -> FavoriteBookmarkListFragment()
                else -> MyBookmarkListFragment()
            }
        }
        // Titles follow the page order above.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = when (position) {
                0 -> "پیش‌فرض"
                1 -> "پسندیده‌ها"
                else -> "لیست‌های من"
            }
        }.attach()
    }
}
