/*
 * Binds the advanced search form layout, a LinearLayout root with fifteen public child fields.
 * These are a CardView action bar, a back icon, nine buttons for filters, sort, post type and
 * search, three LinearLayout groups and a post type label. inflate builds the tree from
 * R.layout.fragment_advanced_search and hands the root to bind. bind resolves the children in
 * declaration order, and the first one not found stops the lookups and is named in a
 * NullPointerException.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentAdvancedSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * FragmentAdvancedSearchResultBinding looks up the same action_bar and ic_back ids. Each binding
   * searches only its own rootView, so the two never share view instances.
   */
  @NonNull
  public final CardView actionBar;

  @NonNull
  public final Button btnAgeRate;

  @NonNull
  public final Button btnCountry;

  @NonNull
  public final Button btnGenre;

  @NonNull
  public final Button btnPoint;

  /**
   * The year range is held as two separate buttons, btnPublishYearFrom and btnPublishYearTo. This
   * class sets no relation between their values; any ordering rule must be enforced by the code
   * that uses them.
   */
  @NonNull
  public final Button btnPublishYearFrom;

  @NonNull
  public final Button btnPublishYearTo;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final Button btnSelectPostType;

  @NonNull
  public final Button btnSort;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final LinearLayout layoutSort;

  @NonNull
  public final LinearLayout layoutYearFilter;

  /**
   * Despite its name, mainSpinners is cast to LinearLayout, so the view with id main_spinners must
   * be a LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout mainSpinners;

  @NonNull
  public final TextView txtChoosePostType;

  /**
   * Private and called only from bind with fully resolved, non-null views. The argument order must
   * match the field order exactly, since most arguments share the type Button.
   */
  private FragmentAdvancedSearchBinding(@NonNull LinearLayout rootView,
      @NonNull CardView actionBar, @NonNull Button btnAgeRate, @NonNull Button btnCountry,
      @NonNull Button btnGenre, @NonNull Button btnPoint, @NonNull Button btnPublishYearFrom,
      @NonNull Button btnPublishYearTo, @NonNull Button btnSearch,
      @NonNull Button btnSelectPostType, @NonNull Button btnSort, @NonNull ImageView icBack,
      @NonNull LinearLayout layoutSort, @NonNull LinearLayout layoutYearFilter,
      @NonNull LinearLayout mainSpinners, @NonNull TextView txtChoosePostType) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnAgeRate = btnAgeRate;
    this.btnCountry = btnCountry;
    this.btnGenre = btnGenre;
    this.btnPoint = btnPoint;
    this.btnPublishYearFrom = btnPublishYearFrom;
    this.btnPublishYearTo = btnPublishYearTo;
    this.btnSearch = btnSearch;
    this.btnSelectPostType = btnSelectPostType;
    this.btnSort = btnSort;
    this.icBack = icBack;
    this.layoutSort = layoutSort;
    this.layoutYearFilter = layoutYearFilter;
    this.mainSpinners = mainSpinners;
    this.txtChoosePostType = txtChoosePostType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, lends layout params only; the addView below attaches. A null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.fragment_advanced_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvancedSearchBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the message after the block can name it.
    int id;
    missingId: {
      // The nine button lookups that follow all cast to Button. A view of another type under any
      // of these ids throws ClassCastException instead of reporting a missing view.
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btn_age_rate;
      Button btnAgeRate = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnAgeRate == null) {
        break missingId;
      }

      id = R.id.btn_country;
      Button btnCountry = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCountry == null) {
        break missingId;
      }

      id = R.id.btn_genre;
      Button btnGenre = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnGenre == null) {
        break missingId;
      }

      id = R.id.btn_point;
      Button btnPoint = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPoint == null) {
        break missingId;
      }

      id = R.id.btn_publish_year_from;
      Button btnPublishYearFrom = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPublishYearFrom == null) {
        break missingId;
      }

      id = R.id.btn_publish_year_to;
      Button btnPublishYearTo = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPublishYearTo == null) {
        break missingId;
      }

      id = R.id.btn_search;
      Button btnSearch = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_select_post_type;
      Button btnSelectPostType = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSelectPostType == null) {
        break missingId;
      }

      id = R.id.btn_sort;
      Button btnSort = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSort == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.layout_sort;
      LinearLayout layoutSort = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSort == null) {
        break missingId;
      }

      id = R.id.layout_year_filter;
      LinearLayout layoutYearFilter = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutYearFilter == null) {
        break missingId;
      }

      id = R.id.main_spinners;
      LinearLayout mainSpinners = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainSpinners == null) {
        break missingId;
      }

      // Final lookup. If txt_choose_post_type is absent, every earlier view was found, yet the
      // whole bind still fails.
      id = R.id.txt_choose_post_type;
      TextView txtChoosePostType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtChoosePostType == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout. Any other root type throws ClassCastException here.
      return new FragmentAdvancedSearchBinding((LinearLayout) rootView, actionBar, btnAgeRate,
          btnCountry, btnGenre, btnPoint, btnPublishYearFrom, btnPublishYearTo, btnSearch,
          btnSelectPostType, btnSort, icBack, layoutSort, layoutYearFilter, mainSpinners,
          txtChoosePostType);
    }
    // Reached only by a break. For example, with btn_sort missing, id equals R.id.btn_sort and the
    // message ends with its resource name, of the form package:id/btn_sort.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
