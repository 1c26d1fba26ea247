/*
 * Binds the fragment_favorite_bookmark_lists layout, a ConstraintLayout holding a CardView named
 * for paging loading and a RecyclerView for lists. inflate creates the tree and forwards it to
 * bind. bind finds both children by id and fails with a named error if either is absent. Callers
 * then use the two public fields directly and get the root from getRoot.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;

public final class FragmentFavoriteBookmarkListsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView pagingLoading;

  @NonNull
  public final RecyclerView recyclerLists;

  private FragmentFavoriteBookmarkListsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView pagingLoading, @NonNull RecyclerView recyclerLists) {
    this.rootView = rootView;
    this.pagingLoading = pagingLoading;
    this.recyclerLists = recyclerLists;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteBookmarkListsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no container layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteBookmarkListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself. When attachToParent is true, the addView
    // call attaches it and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_favorite_bookmark_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteBookmarkListsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // pagingLoading is checked first, so if both children are missing the error names
    // paging_loading.
    missingId: {
      id = R.id.paging_loading;
      CardView pagingLoading = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (pagingLoading == null) {
        break missingId;
      }

      id = R.id.recycler_lists;
      RecyclerView recyclerLists = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerLists == null) {
        break missingId;
      }

      // Both children were found here. The root cast to ConstraintLayout is the last check that
      // can fail.
      return new FragmentFavoriteBookmarkListsBinding((ConstraintLayout) rootView, pagingLoading,
          recyclerLists);
    }
    // The message carries the resource name, such as id/recycler_lists, rather than the raw
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
