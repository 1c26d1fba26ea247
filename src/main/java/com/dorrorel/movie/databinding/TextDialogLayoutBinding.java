/*
 * Inflates the text_dialog_layout resource and binds its root ConstraintLayout plus two children,
 * a ComposeView and a RecyclerView, to typed fields. The inflate overloads create the tree and
 * pass it to bind. bind resolves compose and then reyccler by id, and throws a
 * NullPointerException carrying the resource name of the first one absent, so a returned binding
 * has both children set.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

/** TextDialogLayoutBinding.java */
public final class TextDialogLayoutBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ComposeView compose;

  @NonNull public final RecyclerView reyccler;

  private TextDialogLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ComposeView compose,
      @NonNull RecyclerView reyccler) {
    this.rootView = rootView;
    this.compose = compose;
    this.reyccler = reyccler;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the layout root rather than the parent,
    // keeping the ConstraintLayout cast in bind valid.
    View root = inflater.inflate(R.layout.text_dialog_layout, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.compose;
      ComposeView compose = ViewBindings.findChildViewById(rootView, id);
      if (compose == null) {
        break missingId;
      }

      // Reached only after compose was found, so a message naming reyccler means compose itself
      // was present.
      id = R.id.reyccler;
      RecyclerView reyccler = ViewBindings.findChildViewById(rootView, id);
      if (reyccler == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; another root type
      // throws ClassCastException.
      return new TextDialogLayoutBinding((ConstraintLayout) rootView, compose, reyccler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
