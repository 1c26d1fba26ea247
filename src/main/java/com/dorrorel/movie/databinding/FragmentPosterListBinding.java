/*
 * Gives typed access to the views of the fragment_poster_list layout, whose root is a
 * ConstraintLayout. It holds an action bar card, a back icon, a second CardView named
 * paging_loading, a RecyclerView and two TextViews. Both inflate overloads turn the layout into a
 * view tree and pass its root to bind. bind resolves the six children in order and calls the
 * private constructor only when all are found, so no instance ever has a null view. The first
 * absent id stops the lookup and is reported in the exception.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentPosterListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ImageView icBack;

  /**
   * pagingLoading is a CardView like actionBar; the two are told apart only by their ids.
   */
  @NonNull
  public final CardView pagingLoading;

  @NonNull
  public final RecyclerView recyclerPosters;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private FragmentPosterListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView actionBar, @NonNull ImageView icBack, @NonNull CardView pagingLoading,
      @NonNull RecyclerView recyclerPosters, @NonNull TextView txtDescription,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.icBack = icBack;
    this.pagingLoading = pagingLoading;
    this.recyclerPosters = recyclerPosters;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPosterListBinding inflate(@NonNull LayoutInflater inflater) {
    // Because the parent is null, the root is built without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPosterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent, when given, only supplies layout
    // params. With attachToParent true the parent must not be null, since addView is then called
    // on it.
    View root = inflater.inflate(R.layout.fragment_poster_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPosterListBinding bind(@NonNull View rootView) {
    // The last value written to id survives the break, so it identifies the failed lookup. For
    // example, with action_bar, ic_back and paging_loading present but recycler_posters absent,
    // the fourth check breaks out and the message names recycler_posters.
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

      id = R.id.paging_loading;
      CardView pagingLoading = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (pagingLoading == null) {
        break missingId;
      }

      id = R.id.recycler_posters;
      RecyclerView recyclerPosters = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerPosters == null) {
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

      // The root is cast to ConstraintLayout; a root of another type throws ClassCastException
      // here.
      return new FragmentPosterListBinding((ConstraintLayout) rootView, actionBar, icBack,
          pagingLoading, recyclerPosters, txtDescription, txtTitle);
    }
    // The error names the resource, e.g. "Missing required view with ID:
    // com.dorrorel.movie:id/txt_title".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, not as a resource or cast error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
