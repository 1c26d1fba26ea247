/*
 * Inflates the text_list_dialog_layout resource and binds its root LinearLayout and one
 * RecyclerView. The inflate overloads build the tree, may attach it to a parent, and delegate to
 * bind. bind looks up recycler_lists and throws a NullPointerException naming that id when it is
 * absent, so a returned binding always holds the list.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

/** TextListDialogLayoutBinding.java */
public final class TextListDialogLayoutBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final RecyclerView recyclerLists;

  private TextListDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerLists) {
    this.rootView = rootView;
    this.recyclerLists = recyclerLists;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextListDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextListDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so inflate returns the LinearLayout root itself, which bind
    // then casts; attaching happens below.
    View root = inflater.inflate(R.layout.text_list_dialog_layout, parent, false);
    if (attachToParent) {
      // Only taken when attachToParent is true, which needs a non-null parent or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextListDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycler_lists;
      RecyclerView recyclerLists = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLists == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; another root type throws
      // ClassCastException.
      return new TextListDialogLayoutBinding((LinearLayout) rootView, recyclerLists);
    }
    // With only one lookup, id here is always R.id.recycler_lists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
