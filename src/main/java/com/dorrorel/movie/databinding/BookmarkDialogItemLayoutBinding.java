/*
 * Binds the bookmark_dialog_item_layout tree, a ConstraintLayout root holding a bookmark icon and
 * a list name text. inflate creates the tree and calls bind. bind finds both children or throws
 * with the first missing id, then builds the holder through the private constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrorel.movie.R;

public final class BookmarkDialogItemLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icBookmark;

  @NonNull
  public final TextView txtListName;

  private BookmarkDialogItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icBookmark, @NonNull TextView txtListName) {
    this.rootView = rootView;
    this.icBookmark = icBookmark;
    this.txtListName = txtListName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkDialogItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkDialogItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout's root reaches bind; attaching is done by hand only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bookmark_dialog_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkDialogItemLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Icon first, then text: if both are absent, ic_bookmark is the one reported.
      id = R.id.ic_bookmark;
      ImageView icBookmark = ViewBindings.findChildViewById(rootView, id);
      if (icBookmark == null) {
        break missingId;
      }

      id = R.id.txt_list_name;
      TextView txtListName = ViewBindings.findChildViewById(rootView, id);
      if (txtListName == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root; a different root type throws
      // ClassCastException here.
      return new BookmarkDialogItemLayoutBinding((ConstraintLayout) rootView, icBookmark,
          txtListName);
    }
    // getResourceName expands the numeric id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
