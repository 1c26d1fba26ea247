/*
 * Holds typed references to the info container, paging-loading card, list and progress bar of the
 * fragment_search layout. inflate builds the tree and passes its root to bind. bind resolves all
 * four views before constructing the holder, and throws naming the first missing id otherwise.
 * References are final and fixed to one tree.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;

public final class FragmentSearchBinding {
  /**
   * Private root, exposed via getRoot. bind casts it to ConstraintLayout, so a different root type
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * The view with id paging_loading is bound as a CardView. bind's cast requires the layout to
   * declare it with that type.
   */
  @NonNull
  public final CardView pagingLoading;

  @NonNull
  public final RecyclerView recyclerSearch;

  @NonNull
  public final ProgressBar searchProgress;

  private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout infoLayout, @NonNull CardView pagingLoading,
      @NonNull RecyclerView recyclerSearch, @NonNull ProgressBar searchProgress) {
    this.rootView = rootView;
    this.infoLayout = infoLayout;
    this.pagingLoading = pagingLoading;
    this.recyclerSearch = recyclerSearch;
    this.searchProgress = searchProgress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while still letting a non-null parent supply layout
    // parameters. The addView below attaches on request and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in this fixed order. For example, if info_layout is found but paging_loading
      // is missing, the block breaks with id = R.id.paging_loading, and recycler_search and
      // search_progress are never checked.
      id = R.id.info_layout;
      LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.paging_loading;
      CardView pagingLoading = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (pagingLoading == null) {
        break missingId;
      }

      id = R.id.recycler_search;
      RecyclerView recyclerSearch = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerSearch == null) {
        break missingId;
      }

      id = R.id.search_progress;
      ProgressBar searchProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      return new FragmentSearchBinding((ConstraintLayout) rootView, infoLayout, pagingLoading,
          recyclerSearch, searchProgress);
    }
    // Reached only through a break, so id holds the first failed lookup. Its resource name becomes
    // part of the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
