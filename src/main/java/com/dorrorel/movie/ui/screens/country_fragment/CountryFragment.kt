/*
 * Sets up a tabbed ViewPager of country taxonomy lists. Two locators built with makeLocator,
 * differing only in taxonomy slug, go to CountryPagerAdapter, and TabLayoutMediator links the
 * pager to the tab strip and names each tab.
 */
package com.dorrorel.movie.ui.screens.country_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.data.model.makeLocator
import com.dorrorel.movie.databinding.FragmentCountryBinding
import com.dorrorel.movie.ui.adapters.CountryPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class CountryFragment : Fragment() {

    lateinit var binding: FragmentCountryBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCountryBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val m = makeLocator("textList", list = "taxonomy", taxonomySlug = "country")
        val tvshowList = makeLocator("textList", list = "taxonomy", taxonomySlug = "tvshow-country")
        val adapter = CountryPagerAdapter(this, m, tvshowList)
        binding.viewPager.adapter = adapter
        // attach() needs the adapter to be set already, and it throws otherwise. It then makes one
        // tab per adapter item and labels each one through configureTab.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
    }

    companion object {

        private fun configureTab(tab: TabLayout.Tab, position: Int) {
            // Position 0 gets the first label and every other position gets the second, so any
            // third page would repeat the second label.
            when (position) {
                0 -> tab.text = "سریال ها"
                else -> tab.text = "فیلم ها"
            }
        }
    }
}
