/*
 * Binds the bookmark_dialog_layout tree, a LinearLayout root holding a RecyclerView of lists and a
 * title text. inflate produces the tree and calls bind. bind resolves both children in order and
 * either builds the holder or throws with the missing id's name. The RecyclerView is only exposed
 * here, so callers must supply its adapter and layout manager themselves.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;

public final class BookmarkDialogLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerLists;

  @NonNull
  public final TextView txtTitle;

  private BookmarkDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerLists, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.recyclerLists = recyclerLists;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only; a true attachToParent adds the root afterwards
    // and then requires a non-null parent.
    View root = inflater.inflate(R.layout.bookmark_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkDialogLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The list is checked before the title, so when both are absent the error names
      // recycler_lists.
      id = R.id.recycler_lists;
      RecyclerView recyclerLists = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLists == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type fails here with ClassCastException.
      return new BookmarkDialogLayoutBinding((LinearLayout) rootView, recyclerLists, txtTitle);
    }
    // id holds the failed lookup, and getResourceName turns it into a readable name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
