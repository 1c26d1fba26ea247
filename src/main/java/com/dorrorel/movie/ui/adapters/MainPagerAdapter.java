/*
 * Supplies the five top-level pages of a ViewPager2 inside a host fragment, creating a new
 * fragment for a page index whenever the pager asks for one.
 */
package com.dorrorel.movie.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorrorel.movie.ui.screens.account.AccountFragment;
import com.dorrorel.movie.ui.screens.bookmark_list.BookmarkListMainFragment;
import com.dorrorel.movie.ui.screens.genre.GenreFragment;
import com.dorrorel.movie.ui.screens.home.HomeFragment;
import com.dorrorel.movie.ui.screens.search.SearchFragment;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {

        // The case order fixes page order: 0 account, 1 genre, 2 home, 3 search, 4 bookmarks. Any
        // other index falls back to the bookmarks page.
        switch (position) {
            case 0:
                return new AccountFragment();
            case 1:
                return new GenreFragment();
            case 2:
                return new HomeFragment();
            case 3:
                return new SearchFragment();
            case 4:
                return new BookmarkListMainFragment();
            default:
                return new BookmarkListMainFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must stay in step with the cases above, since ViewPager2 only requests positions below
        // this count.
        return 5;
    }
}
