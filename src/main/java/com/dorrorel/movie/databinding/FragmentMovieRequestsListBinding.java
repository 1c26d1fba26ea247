/*
 * Gives typed access to the views of the fragment_movie_requests_list layout, whose root is a
 * LinearLayout holding an action bar card, a back icon, a RecyclerView and a Spinner. Both inflate
 * overloads build the view tree and pass its root to bind. bind finds each child by id and hands
 * all of them to the private constructor, so every instance it returns has all four children set.
 * If a child is missing, bind throws instead of returning a partial object.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentMovieRequestsListBinding implements ViewBinding {
  /**
   * This is the same view bind received, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final RecyclerView recyclerRequests;

  @NonNull
  public final Spinner spinnerFilter;

  private FragmentMovieRequestsListBinding(@NonNull LinearLayout rootView,
      @NonNull CardView actionBar, @NonNull ImageView icBack,
      @NonNull RecyclerView recyclerRequests, @NonNull Spinner spinnerFilter) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.icBack = icBack;
    this.recyclerRequests = recyclerRequests;
    this.spinnerFilter = spinnerFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMovieRequestsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from any container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMovieRequestsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, so parent only supplies layout params here. Attaching
    // happens in the next step and only when asked; passing attachToParent as true needs a
    // non-null parent, because parent.addView is called on it.
    View root = inflater.inflate(R.layout.fragment_movie_requests_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMovieRequestsListBinding bind(@NonNull View rootView) {
    // After a break, id still holds the id that failed, so the error names the first absent view
    // in lookup order. For example, if action_bar is found but ic_back is not, the message names
    // ic_back and recycler_requests is never looked up.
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

      id = R.id.recycler_requests;
      RecyclerView recyclerRequests = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerRequests == null) {
        break missingId;
      }

      id = R.id.spinner_filter;
      Spinner spinnerFilter = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerFilter == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentMovieRequestsListBinding((LinearLayout) rootView, actionBar, icBack,
          recyclerRequests, spinnerFilter);
    }
    // The message looks like "Missing required view with ID: com.dorrorel.movie:id/ic_back".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, not as a resource error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
