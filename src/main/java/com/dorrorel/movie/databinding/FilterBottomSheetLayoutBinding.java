/*
 * Wraps the inflated filter bottom sheet layout so callers can reach its save button, two
 * checkboxes and two divider views as fields instead of looking them up. An instance comes from
 * inflate, which builds the tree from R.layout.filter_bottom_sheet_layout and passes its root to
 * bind, or from calling bind directly on a view that is already inflated. bind either finds every
 * required child or throws, so a returned binding never holds a null field.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FilterBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final CheckBox checkboxMovies;

  @NonNull
  public final CheckBox chekboxSeries;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout smallDivider;

  /**
   * Private, so instances come only from bind, and only after every child lookup has succeeded.
   */
  private FilterBottomSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSave, @NonNull CheckBox checkboxMovies, @NonNull CheckBox chekboxSeries,
      @NonNull View divider, @NonNull ConstraintLayout smallDivider) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.checkboxMovies = checkboxMovies;
    this.chekboxSeries = chekboxSeries;
    this.divider = divider;
    this.smallDivider = smallDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true. A given parent still
    // supplies layout params, and the addView below does the attaching. If attachToParent is true,
    // parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.filter_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup. When a lookup returns null and the labeled block is
    // left, the message below names that exact view.
    int id;
    missingId: {
      id = R.id.btn_save;
      Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.checkbox_movies;
      CheckBox checkboxMovies = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkboxMovies == null) {
        break missingId;
      }

      id = R.id.chekbox_series;
      CheckBox chekboxSeries = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chekboxSeries == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.small_divider;
      ConstraintLayout smallDivider = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (smallDivider == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. A root of any other type throws
      // ClassCastException here rather than the missing-view exception.
      return new FilterBottomSheetLayoutBinding((ConstraintLayout) rootView, btnSave,
          checkboxMovies, chekboxSeries, divider, smallDivider);
    }
    // Reached only through a break. For example, if btn_save is absent, id is still R.id.btn_save,
    // and the message ends with its full resource name, of the form package:id/btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
