/*
 * Binds the fragment_downloader layout: a LinearLayout root with an action bar, three image
 * buttons, a help section, a ViewPager2 and a TabLayout. Both inflate overloads end in bind. bind
 * looks up each of the seven children by id in a fixed order and throws on the first one it can't
 * find. The result is an immutable holder whose public fields the fragment can use right away, for
 * example to link the tab strip to the pager.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorrorel.movie.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentDownloaderBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ImageView btnSettings;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icHelp;

  @NonNull
  public final LinearLayout layoutHelp;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  private FragmentDownloaderBinding(@NonNull LinearLayout rootView, @NonNull CardView actionBar,
      @NonNull ImageView btnSettings, @NonNull ImageView icBack, @NonNull ImageView icHelp,
      @NonNull LinearLayout layoutHelp, @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnSettings = btnSettings;
    this.icBack = icBack;
    this.icHelp = icHelp;
    this.layoutHelp = layoutHelp;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A convenience for callers with no container: the root is neither attached nor given
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching, when asked, is done by the explicit addView
    // below. That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_downloader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // On each null result, break skips to the error path with id naming the absent view. Views
    // checked later in the sequence are not looked up at all.
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageView btnSettings = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_help;
      ImageView icHelp = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icHelp == null) {
        break missingId;
      }

      id = R.id.layout_help;
      LinearLayout layoutHelp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutHelp == null) {
        break missingId;
      }

      id = R.id.pager;
      // ViewPager2 and TabLayout come from other libraries, so the layout must declare those exact
      // classes (or subclasses) for these casts to succeed.
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null, which keeps every field of the new
      // binding valid.
      return new FragmentDownloaderBinding((LinearLayout) rootView, actionBar, btnSettings, icBack,
          icHelp, layoutHelp, pager, tabLayout);
    }
    // For example, if tab_layout is the only view missing, every earlier lookup passes, id is
    // still R.id.tab_layout, and the message names id/tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
