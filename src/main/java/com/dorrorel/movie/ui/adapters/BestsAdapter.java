/*
 * Feeds a four-page ViewPager2: a poster list for movies, a poster list for series,
 * BestListsFragment and BestUsersFragment. The two poster pages take their arguments from the
 * ScreenLocator given for each, under the same keys, with from set to menu.
 */
package com.dorrorel.movie.ui.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorrorel.movie.data.model.ScreenLocator;
import com.dorrorel.movie.ui.screens.bests.best_lists.BestListsFragment;
import com.dorrorel.movie.ui.screens.bests.best_users.BestUsersFragment;
import com.dorrorel.movie.ui.screens.poster_list.PosterListFragment;

public final class BestsAdapter extends FragmentStateAdapter {

    private final ScreenLocator locatorMovie;
    private final ScreenLocator locatorSeries;

    public BestsAdapter(Fragment fragment, ScreenLocator locatorMovie, ScreenLocator locatorSeries) {
        super(fragment);

        this.locatorMovie = locatorMovie;
        this.locatorSeries = locatorSeries;
    }

    @Override
    public Fragment createFragment(int position) {

        // Both poster fragments are built and given arguments on every call. Only the one matching
        // position is returned, and the other is dropped.
        Fragment moviesFragment = new PosterListFragment();
        Bundle moviesFragmentBundle = new Bundle();
        // The keys list, list_name, term_id, term_slug, taxonomy_slug and pt copy the locator's
        // fields one for one. The series bundle below repeats them from locatorSeries.
        moviesFragmentBundle.putString("list", locatorMovie.getList());
        moviesFragmentBundle.putString("list_name", locatorMovie.getListName());
        moviesFragmentBundle.putString("term_id", locatorMovie.getTermID());
        moviesFragmentBundle.putString("term_slug", locatorMovie.getTermSlug());
        moviesFragmentBundle.putString("taxonomy_slug", locatorMovie.getTaxonomySlug());
        moviesFragmentBundle.putString("pt", locatorMovie.getPt());
        moviesFragmentBundle.putString("from", "menu");
        moviesFragment.setArguments(moviesFragmentBundle);

        Fragment series1Fragment = new PosterListFragment();
        Bundle series1FragmentBundle = new Bundle();
        series1FragmentBundle.putString("list", locatorSeries.getList());
        series1FragmentBundle.putString("list_name", locatorSeries.getListName());
        series1FragmentBundle.putString("term_id", locatorSeries.getTermID());
        series1FragmentBundle.putString("term_slug", locatorSeries.getTermSlug());
        series1FragmentBundle.putString("taxonomy_slug", locatorSeries.getTaxonomySlug());
        series1FragmentBundle.putString("pt", locatorSeries.getPt());
        series1FragmentBundle.putString("from", "menu");
        series1Fragment.setArguments(series1FragmentBundle);

        Fragment fragment = null;

        // Example: position 1 returns the series fragment. Position 3, or any index outside 0 to
        // 2, falls to default and gets BestUsersFragment.
        switch (position) {
            case 0: {
                fragment = moviesFragment;
                break;
            }
            case 1: {
                fragment = series1Fragment;
                break;
            }
            case 2: {
                fragment = new BestListsFragment();
                break;
            }
            default: {
                fragment = new BestUsersFragment();
                break;
            }
        }

        return fragment;

    }

    @Override
    public int getItemCount() {
        // The count must match the switch. Raising it without adding cases would give extra
        // BestUsersFragment pages through default.
        return 4;
    }
}
