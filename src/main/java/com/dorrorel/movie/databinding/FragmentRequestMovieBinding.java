/*
 * Holds typed references to the action bar card, send button, the EditText with id edt_imdb_id and
 * the back icon of the fragment_request_movie layout. Both inflate overloads create the tree and
 * hand its root to bind. bind returns a full holder only when all four views are found, and throws
 * otherwise. References are final and set once.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dorrorel.movie.R;

public final class FragmentRequestMovieBinding {
  /**
   * Private root, exposed through getRoot. The cast in bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final Button btnSendRequest;

  @NonNull
  public final EditText edtImdbId;

  @NonNull
  public final ImageView icBack;

  private FragmentRequestMovieBinding(@NonNull LinearLayout rootView, @NonNull CardView actionBar,
      @NonNull Button btnSendRequest, @NonNull EditText edtImdbId, @NonNull ImageView icBack) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnSendRequest = btnSendRequest;
    this.edtImdbId = edtImdbId;
    this.icBack = icBack;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters; the optional addView
    // below attaches the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_request_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestMovieBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      // Each cast trusts the widget type declared in the layout. A mismatch throws
      // ClassCastException here, not the missing-view exception.
      id = R.id.btn_send_request;
      Button btnSendRequest = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSendRequest == null) {
        break missingId;
      }

      id = R.id.edt_imdb_id;
      EditText edtImdbId = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtImdbId == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      return new FragmentRequestMovieBinding((LinearLayout) rootView, actionBar, btnSendRequest,
          edtImdbId, icBack);
    }
    // id still holds the lookup that failed. For example, if btn_send_request is absent, the
    // message names btn_send_request even when edt_imdb_id is absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
