/*
 * Inflates the spinner_dropdown_layout resource, whose root is a single CheckedTextView, and
 * exposes that view both as the root and as text1. Since the layout has no children to look up,
 * bind only rejects a null view and casts it, so both fields end up referring to the same object.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrorel.movie.R;

/** SpinnerDropdownLayoutBinding.java */
public final class SpinnerDropdownLayoutBinding {
  @NonNull private final CheckedTextView rootView;

  @NonNull public final CheckedTextView text1;

  private SpinnerDropdownLayoutBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_dropdown_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerDropdownLayoutBinding bind(@NonNull View rootView) {
    // Nothing below would otherwise dereference rootView before the cast, so this check makes a
    // null argument fail with a named message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is the root itself rather than a child found by id, so text changes through text1
    // apply to the view getRoot returns.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new SpinnerDropdownLayoutBinding((CheckedTextView) rootView, text1);
  }
}
