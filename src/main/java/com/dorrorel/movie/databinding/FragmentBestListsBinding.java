/*
 * Binds the fragment_best_lists layout, whose only required child is the RecyclerView
 * recyclerLists under a ConstraintLayout root. inflate builds the tree and passes its root to
 * bind, which looks up recyclerLists. It then either wraps that view together with the root or
 * throws a NullPointerException naming the missing ID.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentBestListsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerLists;

  private FragmentBestListsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerLists) {
    this.rootView = rootView;
    this.recyclerLists = recyclerLists;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBestListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBestListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the check below so that bind always receives the layout root rather
    // than the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_best_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBestListsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler_lists;
      RecyclerView recyclerLists = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLists == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root
      // raises ClassCastException.
      return new FragmentBestListsBinding((ConstraintLayout) rootView, recyclerLists);
    }
    // Reached only when recycler_lists is absent, so the resource name reported here is always
    // that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
