/*
 * Supplies a two-page ViewPager2 with the advanced search fragments.
 */
package com.dorrorel.movie.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorrorel.movie.ui.screens.advanced_search.AdvancedSearchFragment;
import com.dorrorel.movie.ui.screens.advanced_search.result.AdvancedSearchResultFragment;

public final class AdvancedSearchPagerAdapter extends FragmentStateAdapter {
    public AdvancedSearchPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // Position 0 gets AdvancedSearchResultFragment. Every other position gets
        // AdvancedSearchFragment, and with a count of 2 that means only position 1.
        if(position == 0) {
            return new AdvancedSearchResultFragment();
        } else {
            return new AdvancedSearchFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
