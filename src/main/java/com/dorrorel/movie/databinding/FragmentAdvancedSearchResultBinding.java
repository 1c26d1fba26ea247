/*
 * Binds the advanced search result layout, a LinearLayout root holding a CardView action bar, a
 * back icon, a RecyclerView for results and two text views for title and description. inflate
 * builds the tree from R.layout.fragment_advanced_search_result and hands it to bind. bind looks
 * the five children up in order and either returns a binding with all of them or throws naming the
 * first missing id.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentAdvancedSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ImageView icBack;

  /**
   * This class only finds the RecyclerView. Its adapter and layout manager are not set here and
   * must come from the code holding the binding.
   */
  @NonNull
  public final RecyclerView recyclerSearch;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private FragmentAdvancedSearchResultBinding(@NonNull LinearLayout rootView,
      @NonNull CardView actionBar, @NonNull ImageView icBack, @NonNull RecyclerView recyclerSearch,
      @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.icBack = icBack;
    this.recyclerSearch = recyclerSearch;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdvancedSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvancedSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent lends layout params only; the addView below attaches. attachToParent true
    // with a null parent fails on addView.
    View root = inflater.inflate(R.layout.fragment_advanced_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvancedSearchResultBinding bind(@NonNull View rootView) {
    // Holds the id being resolved, so a failed lookup can be reported by name after the block.
    int id;
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.recycler_search;
      RecyclerView recyclerSearch = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerSearch == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout. Any other root type throws ClassCastException here.
      return new FragmentAdvancedSearchResultBinding((LinearLayout) rootView, actionBar, icBack,
          recyclerSearch, txtDescription, txtTitle);
    }
    // Reached only by a break. For example, if txt_title is absent, id is R.id.txt_title and the
    // message ends with a name of the form package:id/txt_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
