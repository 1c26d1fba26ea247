/*
 * Binds the views of the fragment_main layout, whose root is a DrawerLayout, to typed public
 * fields. These cover the action bar with its normal and search contents, the search field and
 * icons, the drawer menu's row layouts, the bottom navigation bar, the navigation view and the
 * fragment container. inflate builds the tree and hands it to bind, which looks up each child by
 * id in a fixed order, casts it and passes everything to the private constructor. The drawer field
 * is not looked up: it is the root itself, so drawer and getRoot() return the same object. A
 * missing child makes bind throw instead of returning a partial binding.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ConstraintLayout actionBarContent;

  @NonNull
  public final ConstraintLayout actionBarSearchContent;

  @NonNull
  public final BottomNavigationView bottomBar;

  /**
   * Same object as rootView. bind fills it by casting the root, not by an id lookup, so it can
   * never be the cause of a missing-view error.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final ImageView icBackFromSearch;

  @NonNull
  public final ImageView icFilter;

  @NonNull
  public final ImageView icMenu;

  @NonNull
  public final LinearLayout layoutAllMovies;

  @NonNull
  public final LinearLayout layoutAllSeries;

  @NonNull
  public final LinearLayout layoutBests;

  @NonNull
  public final LinearLayout layoutCollections;

  @NonNull
  public final LinearLayout layoutContactUs;

  @NonNull
  public final LinearLayout layoutCountry;

  @NonNull
  public final LinearLayout layoutDownloader;

  @NonNull
  public final LinearLayout layoutHelp;

  @NonNull
  public final LinearLayout layoutNews;

  @NonNull
  public final LinearLayout layoutRequestMovie;

  @NonNull
  public final LinearLayout layoutSearchPro;

  @NonNull
  public final LinearLayout layoutShareApp;

  @NonNull
  public final LinearLayout layoutStreams;

  @NonNull
  public final LinearLayout layoutSuggest;

  @NonNull
  public final LinearLayout layoutUserLists;

  @NonNull
  public final FragmentContainerView mainNavigation;

  @NonNull
  public final NavigationView nav;

  /**
   * Takes 27 parameters whose order must match the call in bind exactly. Many share a type, such
   * as the fifteen LinearLayout rows, so swapping two arguments there would still compile yet bind
   * the wrong views.
   */
  private FragmentMainBinding(@NonNull DrawerLayout rootView, @NonNull CardView actionBar,
      @NonNull ConstraintLayout actionBarContent,
      @NonNull ConstraintLayout actionBarSearchContent,
      @NonNull BottomNavigationView bottomBar, @NonNull DrawerLayout drawer,
      @NonNull EditText edtSearch, @NonNull ImageView icBackFromSearch,
      @NonNull ImageView icFilter, @NonNull ImageView icMenu,
      @NonNull LinearLayout layoutAllMovies, @NonNull LinearLayout layoutAllSeries,
      @NonNull LinearLayout layoutBests, @NonNull LinearLayout layoutCollections,
      @NonNull LinearLayout layoutContactUs, @NonNull LinearLayout layoutCountry,
      @NonNull LinearLayout layoutDownloader, @NonNull LinearLayout layoutHelp,
      @NonNull LinearLayout layoutNews, @NonNull LinearLayout layoutRequestMovie,
      @NonNull LinearLayout layoutSearchPro, @NonNull LinearLayout layoutShareApp,
      @NonNull LinearLayout layoutStreams, @NonNull LinearLayout layoutSuggest,
      @NonNull LinearLayout layoutUserLists, @NonNull FragmentContainerView mainNavigation,
      @NonNull NavigationView nav) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarContent = actionBarContent;
    this.actionBarSearchContent = actionBarSearchContent;
    this.bottomBar = bottomBar;
    this.drawer = drawer;
    this.edtSearch = edtSearch;
    this.icBackFromSearch = icBackFromSearch;
    this.icFilter = icFilter;
    this.icMenu = icMenu;
    this.layoutAllMovies = layoutAllMovies;
    this.layoutAllSeries = layoutAllSeries;
    this.layoutBests = layoutBests;
    this.layoutCollections = layoutCollections;
    this.layoutContactUs = layoutContactUs;
    this.layoutCountry = layoutCountry;
    this.layoutDownloader = layoutDownloader;
    this.layoutHelp = layoutHelp;
    this.layoutNews = layoutNews;
    this.layoutRequestMovie = layoutRequestMovie;
    this.layoutSearchPro = layoutSearchPro;
    this.layoutShareApp = layoutShareApp;
    this.layoutStreams = layoutStreams;
    this.layoutSuggest = layoutSuggest;
    this.layoutUserLists = layoutUserLists;
    this.mainNavigation = mainNavigation;
    this.nav = nav;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is built without layout
    // parameters from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attaching off lets the inflater take layout parameters from
    // the parent. The call still returns the layout's own DrawerLayout root rather than the
    // parent, which bind needs for its cast.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    // A true flag with a null parent throws NullPointerException at addView, so callers that
    // attach must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Look up every required child view; the first missing one is reported by its id.
    int id;
    missingId: {
      // Each lookup sets id first, so after a break it names the view that failed. For example,
      // with action_bar present but action_bar_content absent, id holds R.id.action_bar_content
      // when the block exits.
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.action_bar_content;
      // A view with this id but another class fails here with ClassCastException, which is not
      // turned into the missing-view message.
      ConstraintLayout actionBarContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionBarContent == null) {
        break missingId;
      }

      id = R.id.action_bar_search_content;
      ConstraintLayout actionBarSearchContent =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionBarSearchContent == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      BottomNavigationView bottomBar = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The drawer is the root itself, so it is cast rather than searched for. This step leaves id
      // untouched and never breaks out. A root of another type fails here with ClassCastException
      // before any of the later lookups run.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.edt_search;
      EditText edtSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.ic_back_from_search;
      ImageView icBackFromSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBackFromSearch == null) {
        break missingId;
      }

      id = R.id.ic_filter;
      ImageView icFilter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icFilter == null) {
        break missingId;
      }

      id = R.id.ic_menu;
      ImageView icMenu = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icMenu == null) {
        break missingId;
      }

      id = R.id.layout_all_movies;
      LinearLayout layoutAllMovies = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAllMovies == null) {
        break missingId;
      }

      id = R.id.layout_all_series;
      LinearLayout layoutAllSeries = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAllSeries == null) {
        break missingId;
      }

      id = R.id.layout_bests;
      LinearLayout layoutBests = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBests == null) {
        break missingId;
      }

      id = R.id.layout_collections;
      LinearLayout layoutCollections = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCollections == null) {
        break missingId;
      }

      id = R.id.layout_contact_us;
      LinearLayout layoutContactUs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContactUs == null) {
        break missingId;
      }

      id = R.id.layout_country;
      LinearLayout layoutCountry = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCountry == null) {
        break missingId;
      }

      id = R.id.layout_downloader;
      LinearLayout layoutDownloader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDownloader == null) {
        break missingId;
      }

      id = R.id.layout_help;
      LinearLayout layoutHelp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutHelp == null) {
        break missingId;
      }

      id = R.id.layout_news;
      LinearLayout layoutNews = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutNews == null) {
        break missingId;
      }

      id = R.id.layout_request_movie;
      LinearLayout layoutRequestMovie = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRequestMovie == null) {
        break missingId;
      }

      id = R.id.layout_search_pro;
      LinearLayout layoutSearchPro = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchPro == null) {
        break missingId;
      }

      id = R.id.layout_share_app;
      LinearLayout layoutShareApp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutShareApp == null) {
        break missingId;
      }

      id = R.id.layout_streams;
      LinearLayout layoutStreams = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutStreams == null) {
        break missingId;
      }

      id = R.id.layout_suggest;
      LinearLayout layoutSuggest = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSuggest == null) {
        break missingId;
      }

      id = R.id.layout_user_lists;
      LinearLayout layoutUserLists = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutUserLists == null) {
        break missingId;
      }

      id = R.id.main_navigation;
      FragmentContainerView mainNavigation =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (mainNavigation == null) {
        break missingId;
      }

      // Lookups run in a fixed order and stop at the first gap, so only one missing view is
      // reported. For example, with both layout_help and nav absent, the message names
      // layout_help.
      id = R.id.nav;
      NavigationView nav = (NavigationView) ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }

      // rootView is cast to DrawerLayout again here; this yields the same object already passed as
      // drawer.
      return new FragmentMainBinding((DrawerLayout) rootView, actionBar, actionBarContent,
          actionBarSearchContent, bottomBar, drawer, edtSearch, icBackFromSearch, icFilter, icMenu,
          layoutAllMovies, layoutAllSeries, layoutBests, layoutCollections, layoutContactUs,
          layoutCountry, layoutDownloader, layoutHelp, layoutNews, layoutRequestMovie,
          layoutSearchPro, layoutShareApp, layoutStreams, layoutSuggest, layoutUserLists,
          mainNavigation, nav);
    }
    // Reached only through a break. getResourceName renders the stored id as package:type/name,
    // and would itself throw Resources.NotFoundException if the id were unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
