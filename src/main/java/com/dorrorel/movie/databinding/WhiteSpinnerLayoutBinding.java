/*
 * Wraps a layout whose root view is itself a CheckedTextView, and gives typed access to it either
 * by inflating the layout or by binding a view that already exists. Both inflate overloads end in
 * bind, so rootView and text1 always hold the same object.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.dorrorel.movie.R;

public final class WhiteSpinnerLayoutBinding {
  private final CheckedTextView rootView;

  public final CheckedTextView text1;

  private WhiteSpinnerLayoutBinding(CheckedTextView rootView,
      CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  public CheckedTextView getRoot() {
    return rootView;
  }

  public static WhiteSpinnerLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the parent only supplies layout params, and then adds the view
   * itself when asked. The parent must be non-null whenever attachToParent is true.
   */
  public static WhiteSpinnerLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.white_spinner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WhiteSpinnerLayoutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here: the root is simply cast, so a root of any other type fails
    // with ClassCastException.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new WhiteSpinnerLayoutBinding((CheckedTextView) rootView, text1);
  }
}
