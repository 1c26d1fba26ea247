/*
 * Supplies a two-page ViewPager2 with list screens, each a new TextListFragment whose arguments
 * come from one of two screen locators. Position 0 uses the series locator and any other position
 * uses the movie locator, and both pages pass the same fixed origin value.
 */
package com.dorrorel.movie.ui.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorrorel.movie.data.model.ScreenLocator;
import com.dorrorel.movie.ui.screens.text_list.TextListFragment;

public final class CountryPagerAdapter extends FragmentStateAdapter {
    /**
     * Locator whose list, list name and taxonomy slug fill the arguments of the second page.
     */
    private final ScreenLocator locatorMovie;
    private final ScreenLocator locatorSeries;

    public CountryPagerAdapter(Fragment fragment, ScreenLocator locatorMovie, ScreenLocator locatorSeries) {
        super(fragment);
        this.locatorMovie = locatorMovie;
        this.locatorSeries = locatorSeries;
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        // first page lists series, second page lists movies
        if(position == 0) {
            TextListFragment textListFragment = new TextListFragment();
            // The locator's values are read when the page is created, so a page already created
            // keeps the values it was given then.
            Bundle arguments = new Bundle();
            arguments.putString("list", locatorSeries.getList());
            arguments.putString("list_name", locatorSeries.getListName());
            arguments.putString("taxonomy_slug", locatorSeries.getTaxonomySlug());
            arguments.putString("from", "menu");
            textListFragment.setArguments(arguments);
            fragment = textListFragment;
        } else {
            TextListFragment textListFragment = new TextListFragment();
            Bundle arguments = new Bundle();
            arguments.putString("list", locatorMovie.getList());
            arguments.putString("list_name", locatorMovie.getListName());
            arguments.putString("taxonomy_slug", locatorMovie.getTaxonomySlug());
            arguments.putString("from", "menu");
            textListFragment.setArguments(arguments);
            fragment = textListFragment;
        }


        return fragment;
    }

    @Override
    public int getItemCount() {
        // Fixed at two pages, so createFragment is only asked for positions 0 and 1.
        return 2;
    }
}
