/*
 * Shows the best movies and series in a tabbed pager. onViewCreated builds locators for the custom
 * topMovies and topSeries poster lists and gives them, with this fragment, to BestsAdapter, which
 * becomes the ViewPager's adapter. TabLayoutMediator then links the tab strip to the pager and
 * titles each tab by its position.
 */
package com.dorrorel.movie.ui.screens.bests

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.data.model.makeLocator
import com.dorrorel.movie.databinding.FragmentBestsBinding
import com.dorrorel.movie.ui.adapters.BestsAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class BestsFragment: Fragment() {
    lateinit var binding: FragmentBestsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit, so it has to be set here before onViewCreated or the click listener
        // uses it.
        binding = FragmentBestsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val topMovies = makeLocator(
            goto = "posterList",
            list = "custom",
            listName = "topMovies"
        )

        val topSeries = makeLocator(
            goto = "posterList",
            list = "custom",
            listName = "topSeries"
        )

        val adapter = BestsAdapter(this, topMovies, topSeries)

        binding.viewPager.adapter = adapter
        // Turns off saved state for the pager view, so it does not restore its own state when the
        // view is rebuilt.
        binding.viewPager.isSaveEnabled = false

        // attach() needs the adapter already set, because the mediator makes one tab for each
        // adapter item and titles it through setTabTitle.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, pos ->
            setTabTitle(tab, pos)
        }.attach()

        binding.icBack.setOnClickListener { findNavController().navigateUp() }
    }

    private companion object {
        private fun setTabTitle(tab: TabLayout.Tab, pos: Int) {
            // Positions 0, 1 and 2 get their own titles, and any higher position falls through to
            // the last title.
            tab.text = when(pos) {
                0 -> "فیلم ها"
                1 -> "سریال ها"
                2 -> "لیست ها"
                else -> "کاربر ها"
            }
        }
    }
}
