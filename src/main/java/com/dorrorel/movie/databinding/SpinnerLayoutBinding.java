/*
 * Inflates the spinner_layout resource, whose root is a CheckedTextView, and exposes that single
 * view both as getRoot and as text1. bind skips any id lookup: it rejects null and casts the given
 * view, so the two fields always hold the same object.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrorel.movie.R;

/** SpinnerLayoutBinding.java */
public final class SpinnerLayoutBinding {
  @NonNull private final CheckedTextView rootView;

  @NonNull public final CheckedTextView text1;

  private SpinnerLayoutBinding(@NonNull CheckedTextView rootView, @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is the layout's root; attaching happens
    // by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.spinner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a CheckedTextView; text1 and
    // rootView then share that one instance.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new SpinnerLayoutBinding((CheckedTextView) rootView, text1);
  }
}
