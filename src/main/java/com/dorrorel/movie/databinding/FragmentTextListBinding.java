/*
 * Binds a text-list layout: a ConstraintLayout root with a CardView bar, a back ImageView, a
 * second CardView for paging, a RecyclerView and two TextViews for title and description. The
 * inflate overloads produce the view tree and pass its root to bind. bind resolves all six
 * children in a fixed order and builds the immutable binding only when every one is present, so
 * callers can use the public fields without null checks.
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

import com.dorrorel.movie.R;

public final class FragmentTextListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final CardView pagingLoading;

  @NonNull
  public final RecyclerView recyclerTextList;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private FragmentTextListBinding(@NonNull ConstraintLayout rootView, @NonNull CardView actionBar,
      @NonNull ImageView icBack, @NonNull CardView pagingLoading,
      @NonNull RecyclerView recyclerTextList, @NonNull TextView txtDescription,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.icBack = icBack;
    this.pagingLoading = pagingLoading;
    this.recyclerTextList = recyclerTextList;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation yields an unattached view and no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns this layout's root even when a parent is given. The parent is
    // still used for layout params, and it is added to below only on request; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_text_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextListBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be named in the error.
    int id;
    // Six lookups run in order: action_bar, ic_back, paging_loading, recycler_text_list,
    // txt_description, txt_title. Example: if only txt_description is missing, four views are
    // found, the fifth lookup returns null, and the exception names txt_description while
    // txt_title is never searched.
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

      id = R.id.recycler_text_list;
      RecyclerView recyclerTextList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerTextList == null) {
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

      // The binding is reached only with all six views resolved. A root that is not a
      // ConstraintLayout makes this cast throw ClassCastException.
      return new FragmentTextListBinding((ConstraintLayout) rootView, actionBar, icBack,
          pagingLoading, recyclerTextList, txtDescription, txtTitle);
    }
    // id holds whichever lookup last failed, and its resource name becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
