/*
 * Shows a tab strip paged by a ViewPager. onCreateView inflates the binding and stores it.
 * onViewCreated then gives the pager a GenreFragmentAdapter and links the tab strip to it with
 * TabLayoutMediator, which calls configureTab for each page to set its title. getBinding throws
 * until the binding is set, so onCreateView must run before onViewCreated.
 */
package com.dorrorel.movie.ui.screens.genre;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorrorel.movie.databinding.FragmentGenreBinding;
import com.dorrorel.movie.ui.adapters.GenreFragmentAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

public final class GenreFragment extends Fragment {
    public static final int $stable = 8;
    /**
     * Unset until onCreateView or setBinding assigns it; reading it through getBinding before then
     * throws.
     */
    public FragmentGenreBinding binding;

    /**
     * Named target for the mediator's method reference; it forwards to the title lambda.
     */
    public static void configureTab(TabLayout.Tab tab, int position) {
        onViewCreated$lambda$0(tab, position);
    }

    // Sets the title of each tab from its position.
    private static final void onViewCreated$lambda$0(TabLayout.Tab tab, int position) {
        String str;
        Intrinsics.checkNotNullParameter(tab, "tab");
        if (position == 0) {
            str = "\u0698\u0627\u0646\u0631 \u0633\u0631\u06cc\u0627\u0644 \u0647\u0627";
        } else if (position == 1) {
            str = "\u0698\u0627\u0646\u0631 \u0641\u06cc\u0644\u0645 \u0647\u0627";
        } else if (position == 2) {
            str = "\u06a9\u0634\u0648\u0631 \u0641\u06cc\u0644\u0645 \u0647\u0627";
        } else if (position != 3) {
            str = "\u0634\u0628\u06a9\u0647 \u0647\u0627";
        } else {
            str = "\u06a9\u0634\u0648\u0631 \u0633\u0631\u06cc\u0627\u0644 \u0647\u0627";
        }
        tab.setText(str);
    }

    public final FragmentGenreBinding getBinding() {
        FragmentGenreBinding fragmentGenreBinding = this.binding;
        if (fragmentGenreBinding != null) {
            return fragmentGenreBinding;
        }
        // Always throws when the binding is unset, so the following throw is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Passing false keeps the inflated view out of container; the fragment adds the returned
        // root itself.
        FragmentGenreBinding inflatedBinding = FragmentGenreBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(inflater,container,false)");
        setBinding(inflatedBinding);
        return getBinding().getRoot();
    }

    @Override
    // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        GenreFragmentAdapter adapter = new GenreFragmentAdapter(this);
        getBinding().viewPager.setAdapter(adapter);
        // attach() starts the link; before it runs, the tab strip has no tabs for the pager's
        // pages.
        new TabLayoutMediator(getBinding().tabLayout, getBinding().viewPager, GenreFragment::configureTab).attach();
    }

    public final void setBinding(FragmentGenreBinding fragmentGenreBinding) {
        Intrinsics.checkNotNullParameter(fragmentGenreBinding, "<set-?>");
        this.binding = fragmentGenreBinding;
    }
}
