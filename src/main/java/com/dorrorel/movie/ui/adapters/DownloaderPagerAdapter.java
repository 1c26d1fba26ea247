/*
 * Supplies a three-page ViewPager2 for the download screens: position 0 is the queue, position 1
 * the completed downloads and any other position the canceled list. Each createFragment call
 * builds a new fragment.
 */
package com.dorrorel.movie.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorrorel.movie.ui.screens.downloader.canceled_downloads.CanceledDownloadsFragment;
import com.dorrorel.movie.ui.screens.downloader.completed_downloads.CompletedDownloadsFragment;
import com.dorrorel.movie.ui.screens.downloader.download_queue.DownloadQueueFragment;

public final class DownloaderPagerAdapter extends FragmentStateAdapter {

    public DownloaderPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return new DownloadQueueFragment();
        } else if (position == 1) {
            return new CompletedDownloadsFragment();
        }
        // Reached for position 2, the last of the three pages that getItemCount reports.
        return  new CanceledDownloadsFragment();
    }
    @Override
    public int getItemCount() {
        return 3;
    }
}
