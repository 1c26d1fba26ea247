/*
 * Binds dialog_color_picker_layout, whose LinearLayout root holds an accept Button and a
 * ColorPickerView from the jaredrummler colorpicker library. inflate creates the tree and hands it
 * to bind, which resolves both children by id. bind throws NullPointerException naming the first
 * id it cannot find, and returns a binding only when both views exist.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;
import com.jaredrummler.android.colorpicker.ColorPickerView;

public final class DialogColorPickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAcceptColor;

  @NonNull
  public final ColorPickerView colorView;

  private DialogColorPickerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAcceptColor, @NonNull ColorPickerView colorView) {
    this.rootView = rootView;
    this.btnAcceptColor = btnAcceptColor;
    this.colorView = colorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_color_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorPickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // btn_accept_color is checked before color_view, so if both are absent the exception reports
    // btn_accept_color.
    missingId: {
      id = R.id.btn_accept_color;
      Button btnAcceptColor = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptColor == null) {
        break missingId;
      }

      id = R.id.color_view;
      ColorPickerView colorView = (ColorPickerView) ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogColorPickerLayoutBinding((LinearLayout) rootView, btnAcceptColor,
          colorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
