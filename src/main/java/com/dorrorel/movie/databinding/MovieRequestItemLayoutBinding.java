/*
 * Binds a request row that shows an icon, a title, a message, a time and a divider. bind resolves
 * all five children under the root in a fixed order and throws, naming the first id it cannot
 * find. inflate builds the layout, attaches it only when asked, and then delegates to bind. The
 * private constructor only stores what bind found.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrorel.movie.R;

public final class MovieRequestItemLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so any widget class may carry the divider id in the layout without
   * breaking the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icRequest;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTitle;

  /**
   * Receives the already checked children; no extra validation happens here, so nothing but bind
   * should construct this.
   */
  private MovieRequestItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView icRequest, @NonNull TextView txtMessage, @NonNull TextView txtTime,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.icRequest = icRequest;
    this.txtMessage = txtMessage;
    this.txtTime = txtTime;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovieRequestItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container-derived layout params for the root; the caller is responsible
    // for adding it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieRequestItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachment is requested, and attaches in the next step
    // instead.
    View root = inflater.inflate(R.layout.movie_request_item_layout, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovieRequestItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // Unlike the other lookups, this one can only fail by absence, since the local accepts any
      // View; the typed lookups below can also throw ClassCastException on a type mismatch.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ic_request;
      ImageView icRequest = ViewBindings.findChildViewById(rootView, id);
      if (icRequest == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Needs a ConstraintLayout root; any other root class throws ClassCastException here after
      // all five children were found.
      return new MovieRequestItemLayoutBinding((ConstraintLayout) rootView, divider, icRequest,
          txtMessage, txtTime, txtTitle);
    }
    // Converts the numeric id into its resource name so the message identifies the child readably;
    // for example, a missing txt_time is named by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
