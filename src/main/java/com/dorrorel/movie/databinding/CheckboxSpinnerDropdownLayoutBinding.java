/*
 * Binds checkbox_spinner_dropdown_layout, a LinearLayout root holding a CheckBox and a TextView.
 * inflate builds the tree and passes it to bind. bind looks up checkbox first and then text, and
 * builds the binding only when both exist.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class CheckboxSpinnerDropdownLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  /**
   * Uses the same R.id.text constant as CenterTextItemLayoutBinding, each looked up within its own
   * layout's tree.
   */
  @NonNull
  public final TextView text;

  private CheckboxSpinnerDropdownLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkbox, @NonNull TextView text) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxSpinnerDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckboxSpinnerDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false in every case. The parent only shapes the root's layout params, and
    // attaching follows below when asked for.
    View root = inflater.inflate(R.layout.checkbox_spinner_dropdown_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxSpinnerDropdownLayoutBinding bind(@NonNull View rootView) {
    // On break, id holds the first required view that was not found.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.text;
      // Runs only after checkbox was found. A missing checkbox skips this lookup, so that message
      // never mentions text.
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new CheckboxSpinnerDropdownLayoutBinding((LinearLayout) rootView, checkbox, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name rather than the bare integer, so it names the id as
    // written in the resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
