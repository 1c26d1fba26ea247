/*
 * Inflates the subtitle_layout_item resource and keeps typed references to its root
 * ConstraintLayout, a CheckBox and a TextView. The inflate overloads build the view tree, may
 * attach it to a parent, and delegate to bind. bind finds the checkbox first and then the text
 * view, and throws a NullPointerException naming whichever id is missing first, so every field of
 * a returned binding is set.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

/** SubtitleLayoutItemBinding.java */
public final class SubtitleLayoutItemBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CheckBox checkbox;

  @NonNull public final TextView txtSubtitle;

  private SubtitleLayoutItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkbox, @NonNull TextView txtSubtitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.txtSubtitle = txtSubtitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubtitleLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubtitleLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use the parent's layout params
    // while still returning the layout's own root view.
    View root = inflater.inflate(R.layout.subtitle_layout_item, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent in that case throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubtitleLayoutItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; another root type
      // throws ClassCastException.
      return new SubtitleLayoutItemBinding((ConstraintLayout) rootView, checkbox, txtSubtitle);
    }
    // If both views are missing, id still holds R.id.checkbox, because the first failed lookup
    // leaves the block before id is reassigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
