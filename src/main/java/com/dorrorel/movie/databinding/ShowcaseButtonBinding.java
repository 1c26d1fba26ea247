/*
 * Inflates the showcase_button resource, whose root is itself a Button, and wraps that Button so
 * getRoot returns it with its concrete type. bind performs no child lookups and only null-checks
 * and casts the given view.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrorel.movie.R;

/** ShowcaseButtonBinding.java */
public final class ShowcaseButtonBinding {
  @NonNull private final Button rootView;

  private ShowcaseButtonBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowcaseButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowcaseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.showcase_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowcaseButtonBinding bind(@NonNull View rootView) {
    // No child lookup would dereference rootView, so this explicit check is what makes a null
    // argument fail, with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's root element to be a Button; another root type throws
    // ClassCastException.
    return new ShowcaseButtonBinding((Button) rootView);
  }
}
