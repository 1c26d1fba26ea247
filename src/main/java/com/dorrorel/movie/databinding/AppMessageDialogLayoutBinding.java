/*
 * Wraps the app_message_dialog_layout tree and exposes its button, icon image, icon container and
 * two text views as typed final fields. inflate creates the tree and passes it to bind. bind
 * resolves the five children in a fixed order and hands them to the private constructor, and it
 * fails on the first id it cannot find. The root must be a LinearLayout.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrorel.movie.R;

public final class AppMessageDialogLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView icIcon;

  @NonNull
  public final RelativeLayout iconLayout;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTitle;

  private AppMessageDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull ImageView icIcon, @NonNull RelativeLayout iconLayout,
      @NonNull TextView txtContent, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.button = button;
    this.icIcon = icIcon;
    this.iconLayout = iconLayout;
    this.txtContent = txtContent;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppMessageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppMessageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; attaching happens in the next
    // step and only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.app_message_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppMessageDialogLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Checks run in this order, so if both button and txt_title are absent, only button is
      // reported.
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.ic_icon;
      ImageView icIcon = ViewBindings.findChildViewById(rootView, id);
      if (icIcon == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      RelativeLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // txtContent and txtTitle are both TextViews, so swapping their argument positions would
      // compile but bind each field to the other view.
      return new AppMessageDialogLayoutBinding((LinearLayout) rootView, button, icIcon, iconLayout,
          txtContent, txtTitle);
    }
    // getResourceName turns the numeric id into a package:type/entry string so the message names
    // the layout id, for example <package>:id/ic_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
