/*
 * Binds the best_user_item_layout tree and exposes an avatar group and four text views. The avatar
 * group is a progress ring from the CircleProgressBar library, a CardView, an ImageView and an
 * inner ConstraintLayout. inflate builds the tree and calls bind. bind checks the eight children
 * in order, stops at the first one absent and names it in the exception. Otherwise it passes all
 * eight to the private constructor. The outer root is cast to ConstraintLayout. layoutAvatar is a
 * separate ConstraintLayout found by id inside that root, not the root itself.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrorel.movie.R;
import com.dinuscxj.progressbar.CircleProgressBar;

public final class BestUserItemLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleProgressBar avatarProgress;

  @NonNull
  public final CardView cardAvatar;

  @NonNull
  public final ImageView imgAvatar;

  /**
   * A nested ConstraintLayout distinct from rootView; both share a type, so getRoot and this field
   * must not be confused.
   */
  @NonNull
  public final ConstraintLayout layoutAvatar;

  @NonNull
  public final TextView txtUserLevel;

  @NonNull
  public final TextView txtUserOld;

  @NonNull
  public final TextView txtUserPoint;

  @NonNull
  public final TextView txtUsername;

  private BestUserItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleProgressBar avatarProgress, @NonNull CardView cardAvatar,
      @NonNull ImageView imgAvatar, @NonNull ConstraintLayout layoutAvatar,
      @NonNull TextView txtUserLevel, @NonNull TextView txtUserOld, @NonNull TextView txtUserPoint,
      @NonNull TextView txtUsername) {
    this.rootView = rootView;
    this.avatarProgress = avatarProgress;
    this.cardAvatar = cardAvatar;
    this.imgAvatar = imgAvatar;
    this.layoutAvatar = layoutAvatar;
    this.txtUserLevel = txtUserLevel;
    this.txtUserOld = txtUserOld;
    this.txtUserPoint = txtUserPoint;
    this.txtUsername = txtUsername;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BestUserItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BestUserItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the layout root; attachToParent true needs a non-null
    // parent for the addView call.
    View root = inflater.inflate(R.layout.best_user_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BestUserItemLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The custom progress view is typed by the generic lookup; if the layout's view under this
      // id is not a CircleProgressBar, the assignment fails with ClassCastException rather than
      // being reported as missing.
      id = R.id.avatar_progress;
      CircleProgressBar avatarProgress = ViewBindings.findChildViewById(rootView, id);
      if (avatarProgress == null) {
        break missingId;
      }

      id = R.id.card_avatar;
      CardView cardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cardAvatar == null) {
        break missingId;
      }

      id = R.id.img_avatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      // This id is looked up under the root like the others; the root's own id is not checked,
      // only its type through the cast.
      id = R.id.layout_avatar;
      ConstraintLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.txt_user_level;
      TextView txtUserLevel = ViewBindings.findChildViewById(rootView, id);
      if (txtUserLevel == null) {
        break missingId;
      }

      id = R.id.txt_user_old;
      TextView txtUserOld = ViewBindings.findChildViewById(rootView, id);
      if (txtUserOld == null) {
        break missingId;
      }

      id = R.id.txt_user_point;
      TextView txtUserPoint = ViewBindings.findChildViewById(rootView, id);
      if (txtUserPoint == null) {
        break missingId;
      }

      id = R.id.txt_username;
      TextView txtUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      // Four TextViews are passed in a row, so their positional order must follow the
      // constructor's parameter order to land in the matching fields.
      return new BestUserItemLayoutBinding((ConstraintLayout) rootView, avatarProgress, cardAvatar,
          imgAvatar, layoutAvatar, txtUserLevel, txtUserOld, txtUserPoint, txtUsername);
    }
    // If, say, txt_user_point is the only missing view, seven checks pass and the message names
    // <package>:id/txt_user_point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
