/*
 * Inflates the white_spinner_dropdown_layout resource, whose root is one CheckedTextView, and
 * exposes that view both through getRoot and as text1. bind does no child lookups: it rejects a
 * null view and casts it, so both fields always refer to the same object.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrorel.movie.R;

/** WhiteSpinnerDropdownLayoutBinding.java */
public final class WhiteSpinnerDropdownLayoutBinding {
  @NonNull private final CheckedTextView rootView;

  @NonNull public final CheckedTextView text1;

  private WhiteSpinnerDropdownLayoutBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static WhiteSpinnerDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhiteSpinnerDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the call returns the CheckedTextView root that bind casts,
    // rather than the parent.
    View root = inflater.inflate(R.layout.white_spinner_dropdown_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhiteSpinnerDropdownLayoutBinding bind(@NonNull View rootView) {
    // Nothing else here would dereference rootView before the cast, so this check is what makes a
    // null argument fail with a named message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a CheckedTextView; text1 is
    // that same root instance, not a child.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new WhiteSpinnerDropdownLayoutBinding((CheckedTextView) rootView, text1);
  }
}
