/*
 * Wraps a users-list layout so its LinearLayout root, CardView bar, back ImageView and
 * RecyclerView are reachable as typed fields. Inflation goes through inflate, which passes the new
 * root to bind. bind finds the three children in turn and either builds the binding or throws on
 * the first one missing.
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
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;

public final class FragmentUsersListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final RecyclerView recyclerLists;

  private FragmentUsersListBinding(@NonNull LinearLayout rootView, @NonNull CardView actionBar,
      @NonNull ImageView icBack, @NonNull RecyclerView recyclerLists) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.icBack = icBack;
    this.recyclerLists = recyclerLists;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUsersListBinding inflate(@NonNull LayoutInflater inflater) {
    // This produces a detached view, with no parent used for layout params or attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so root is always the layout's own top view. The optional
    // parent only shapes layout params, and attachToParent requires it to be non-null for addView
    // below.
    View root = inflater.inflate(R.layout.fragment_users_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUsersListBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be named in the error.
    int id;
    // The search order is action_bar, ic_back, then recycler_lists. If action_bar is absent, the
    // block exits at once with id set to R.id.action_bar, and no further lookups happen.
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

      id = R.id.recycler_lists;
      RecyclerView recyclerLists = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerLists == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root view is not a LinearLayout.
      return new FragmentUsersListBinding((LinearLayout) rootView, actionBar, icBack,
          recyclerLists);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
