/*
 * Inflates the profile_bookmark_item_layout resource and keeps typed references to its root
 * ConstraintLayout, two ImageViews and one TextView. Both inflate overloads build the view tree,
 * may add it to a parent, and pass it to bind. bind looks up each child by id in a fixed order and
 * throws a NullPointerException naming the first id it cannot find, so any instance it returns has
 * every field set.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

/** ProfileBookmarkItemLayoutBinding.java */
public final class ProfileBookmarkItemLayoutBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView icArrow;

  @NonNull public final ImageView icList;

  @NonNull public final TextView txtListName;

  private ProfileBookmarkItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icArrow, @NonNull ImageView icList, @NonNull TextView txtListName) {
    this.rootView = rootView;
    this.icArrow = icArrow;
    this.icList = icList;
    this.txtListName = txtListName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBookmarkItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBookmarkItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than the
    // parent; parent still supplies the layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.profile_bookmark_item_layout, parent, false);
    if (attachToParent) {
      // parent is dereferenced only on this path, so passing attachToParent true with a null
      // parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBookmarkItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ic_arrow;
      ImageView icArrow = ViewBindings.findChildViewById(rootView, id);
      if (icArrow == null) {
        break missingId;
      }

      id = R.id.ic_list;
      ImageView icList = ViewBindings.findChildViewById(rootView, id);
      if (icList == null) {
        break missingId;
      }

      id = R.id.txt_list_name;
      TextView txtListName = ViewBindings.findChildViewById(rootView, id);
      if (txtListName == null) {
        break missingId;
      }

      return new ProfileBookmarkItemLayoutBinding((ConstraintLayout) rootView, icArrow, icList,
          txtListName);
    }
    // If ic_list is missing, id still holds R.id.ic_list at this point, so that resource name ends
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
