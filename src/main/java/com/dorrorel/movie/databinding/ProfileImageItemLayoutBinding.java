/*
 * Inflates the profile_image_item_layout resource and holds typed references to its root
 * ConstraintLayout, two ImageViews and a nested ConstraintLayout. The inflate overloads create the
 * tree and hand it to bind. bind resolves the three children in declaration order and stops at the
 * first one absent, reporting its resource name in a NullPointerException. Because the constructor
 * is private, bind is the only way to get an instance, so every field is non-null once one exists.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

/** ProfileImageItemLayoutBinding.java */
public final class ProfileImageItemLayoutBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView icCheck;

  @NonNull public final ImageView profileImage;

  @NonNull public final ConstraintLayout shapeLayout;

  private ProfileImageItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icCheck, @NonNull ImageView profileImage,
      @NonNull ConstraintLayout shapeLayout) {
    this.rootView = rootView;
    this.icCheck = icCheck;
    this.profileImage = profileImage;
    this.shapeLayout = shapeLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileImageItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to generate layout params from, so the
    // root's layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileImageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_image_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileImageItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ic_check;
      ImageView icCheck = ViewBindings.findChildViewById(rootView, id);
      if (icCheck == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.shape_layout;
      // shapeLayout is a ConstraintLayout found below the root, separate from rootView, even
      // though both have the same type.
      ConstraintLayout shapeLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new ProfileImageItemLayoutBinding((ConstraintLayout) rootView, icCheck, profileImage,
          shapeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
