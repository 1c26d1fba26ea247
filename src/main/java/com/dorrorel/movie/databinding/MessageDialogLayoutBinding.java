/*
 * Binds a message dialog layout: a LinearLayout root with negative and positive Buttons, an icon
 * ImageView inside a RelativeLayout, and content and title TextViews. The inflate overloads build
 * the tree and pass its root to bind. bind resolves all six children in a fixed order, returns an
 * immutable binding when every one is present, and otherwise throws an exception naming the first
 * one absent.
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

public final class MessageDialogLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final ImageView icIcon;

  @NonNull
  public final RelativeLayout iconLayout;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTitle;

  private MessageDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnNegative,
      @NonNull Button btnPositive, @NonNull ImageView icIcon, @NonNull RelativeLayout iconLayout,
      @NonNull TextView txtContent, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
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
  public static MessageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the dialog content is inflated detached, ready to be handed to whatever
    // shows it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the dialog layout itself. A non-null parent still
    // supplies layout params, and attaching below throws if attachToParent is true but parent is
    // null.
    View root = inflater.inflate(R.layout.message_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageDialogLayoutBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be named in the error.
    int id;
    // The order is btn_negative, btn_positive, ic_icon, icon_layout, txt_content, txt_title.
    // Example: if both buttons are present but ic_icon is missing, the third lookup breaks out,
    // the error names ic_icon, and icon_layout and the two TextViews are never checked.
    missingId: {
      id = R.id.btn_negative;
      Button btnNegative = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      Button btnPositive = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.ic_icon;
      ImageView icIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icIcon == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      // The cast assumes this id marks a RelativeLayout; any other view type makes this line throw
      // ClassCastException.
      RelativeLayout iconLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.txt_content;
      TextView txtContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The binding is built only when all six views are non-null; a root that is not a
      // LinearLayout makes the cast throw ClassCastException.
      return new MessageDialogLayoutBinding((LinearLayout) rootView, btnNegative, btnPositive,
          icIcon, iconLayout, txtContent, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
