/*
 * Holds typed references to the TabLayout and ViewPager2 of a layout rooted in a LinearLayout.
 * inflate inflates the layout and hands the root to bind. bind looks up both views and throws an
 * exception naming whichever one it failed to find first.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dorrorel.movie.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentBookmarkListMainBinding {
    private final LinearLayout rootView;

    public final TabLayout tabLayout;

    public final ViewPager2 viewPager;

    /**
     * Private; bind is the only caller, and it passes views it has already checked for null.
     */
    private FragmentBookmarkListMainBinding(LinearLayout rootView, TabLayout tabLayout,
            ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Same object as getRootLayout, returned as a View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    public static FragmentBookmarkListMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentBookmarkListMainBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; attaching happens below, and a null parent with
        // attachToParent true fails at addView.
        View root = inflater.inflate(com.dorrorel.movie.R.layout.fragment_bookmark_list_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBookmarkListMainBinding bind(View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        // tab_layout is checked before view_pager, so when both are absent the message names
        // tab_layout.
        missingId: {
            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            // The root is cast without a check, so a root that is not a LinearLayout throws
            // ClassCastException here.
            return new FragmentBookmarkListMainBinding((LinearLayout) rootView, tabLayout, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
