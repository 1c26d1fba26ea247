/*
 * Binds download_notification_layout, a LinearLayout with a title and a progress-percent TextView.
 * inflate builds the tree and bind finds both labels by id. bind returns the binding, or throws
 * NullPointerException naming the first missing id.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class DownloadNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtProgressPercent;

  @NonNull
  public final TextView txtTitle;

  private DownloadNotificationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtProgressPercent, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtProgressPercent = txtProgressPercent;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params; addView on it runs only when attachToParent is true, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.download_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadNotificationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // txt_progress_percent is looked up first, so if both labels are missing the message names it
    // rather than txt_title.
    missingId: {
      id = R.id.txt_progress_percent;
      TextView txtProgressPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtProgressPercent == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new DownloadNotificationLayoutBinding((LinearLayout) rootView, txtProgressPercent,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
