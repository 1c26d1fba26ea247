/*
 * Binds a layout rooted in a LinearLayout that combines an action bar card with a back icon and a
 * TabLayout above a ViewPager2. inflate inflates the layout and hands the root to bind. bind finds
 * the four views in a set order and throws naming the first missing id. The resulting holder's
 * fields are final and never null.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dorrorel.movie.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentCountryBinding {
    private final LinearLayout rootView;

    public final CardView actionBar;

    public final ImageView icBack;

    public final TabLayout tabLayout;

    public final ViewPager2 viewPager;

    /**
     * Only bind calls this, after checking each view for null.
     */
    private FragmentCountryBinding(LinearLayout rootView, CardView actionBar,
            ImageView icBack, TabLayout tabLayout, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.icBack = icBack;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Returns getRootLayout's object as a View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    public static FragmentCountryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentCountryBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates against parent for layout params without attaching; attachToParent true
        // requires a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.fragment_country, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCountryBinding bind(View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        // Lookups run action_bar, ic_back, tab_layout, view_pager; a failure stops further lookups
        // and leaves id on the failing one.
        missingId: {
            id = R.id.action_bar;
            CardView actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }
            id = R.id.ic_back;
            ImageView icBack = ViewBindings.findChildViewById(rootView, id);
            if (icBack == null) {
                break missingId;
            }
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
            // Reached only when all four views were found; the root must be a LinearLayout for
            // this cast.
            return new FragmentCountryBinding((LinearLayout) rootView, actionBar, icBack, tabLayout,
                    viewPager);
        }
        // Example: with view_pager missing, the first three succeed and the message names
        // view_pager.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
