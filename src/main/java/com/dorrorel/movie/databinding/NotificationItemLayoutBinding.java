/*
 * Binds a notification row made of one icon and one text view under a ConstraintLayout root. Both
 * inflate overloads end in bind, which requires both children and throws with the name of the
 * first one missing. The result exposes the two children as final fields and the root through
 * getRoot.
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

public final class NotificationItemLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icNotification;

  @NonNull
  public final TextView txtNotification;

  /**
   * Only bind calls this, after both children were found, so neither field is ever null.
   */
  private NotificationItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icNotification, @NonNull TextView txtNotification) {
    this.rootView = rootView;
    this.icNotification = icNotification;
    this.txtNotification = txtNotification;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with null and false, so attachment is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; it is attached separately below, and attaching
    // there with a null parent throws.
    View root = inflater.inflate(R.layout.notification_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // The icon is checked first, so if both children are missing the message names
      // ic_notification.
      id = R.id.ic_notification;
      ImageView icNotification = ViewBindings.findChildViewById(rootView, id);
      if (icNotification == null) {
        break missingId;
      }

      id = R.id.txt_notification;
      TextView txtNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtNotification == null) {
        break missingId;
      }

      // The root cast demands a ConstraintLayout at the top of the layout.
      return new NotificationItemLayoutBinding((ConstraintLayout) rootView, icNotification,
          txtNotification);
    }
    // Turns the last tried id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
