/*
 * Inflates the referrer_item_layout resource and binds ten child views to typed fields: a
 * CircleProgressBar, a CardView, an ImageView, a ConstraintLayout, two LinearLayouts and four
 * TextViews. Callers get an instance either from an inflate overload, which creates the tree and
 * may attach it to a parent, or by passing an existing root to bind. bind resolves the children
 * one at a time in the order the fields are declared and leaves the labeled block at the first id
 * not found. It then throws a NullPointerException naming that id, so a returned binding never
 * carries a null field.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;
import com.dinuscxj.progressbar.CircleProgressBar;

/** ReferrerItemLayoutBinding.java */
public final class ReferrerItemLayoutBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CircleProgressBar avatarProgress;

  @NonNull public final CardView cardAvatar;

  @NonNull public final ImageView imgAvatar;

  @NonNull public final ConstraintLayout layoutAvatar;

  @NonNull public final LinearLayout layoutLevel;

  @NonNull public final LinearLayout layoutPoint;

  @NonNull public final TextView txtLevel;

  @NonNull public final TextView txtPoint;

  @NonNull public final TextView txtReferrerOld;

  @NonNull public final TextView txtUsername;

  /**
   * Private, so only bind can construct an instance; the non-null guarantees on the fields rest
   * entirely on the checks in bind.
   */
  private ReferrerItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleProgressBar avatarProgress, @NonNull CardView cardAvatar,
      @NonNull ImageView imgAvatar, @NonNull ConstraintLayout layoutAvatar,
      @NonNull LinearLayout layoutLevel, @NonNull LinearLayout layoutPoint,
      @NonNull TextView txtLevel, @NonNull TextView txtPoint, @NonNull TextView txtReferrerOld,
      @NonNull TextView txtUsername) {
    this.rootView = rootView;
    this.avatarProgress = avatarProgress;
    this.cardAvatar = cardAvatar;
    this.imgAvatar = imgAvatar;
    this.layoutAvatar = layoutAvatar;
    this.layoutLevel = layoutLevel;
    this.layoutPoint = layoutPoint;
    this.txtLevel = txtLevel;
    this.txtPoint = txtPoint;
    this.txtReferrerOld = txtReferrerOld;
    this.txtUsername = txtUsername;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReferrerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReferrerItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is the inflated root itself; the parent
    // is used only for layout params unless attachToParent adds it below.
    View root = inflater.inflate(R.layout.referrer_item_layout, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which needs a non-null parent or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReferrerItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one in this
      // sequence is reported.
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

      id = R.id.layout_avatar;
      ConstraintLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layout_level;
      LinearLayout layoutLevel = ViewBindings.findChildViewById(rootView, id);
      if (layoutLevel == null) {
        break missingId;
      }

      id = R.id.layout_point;
      LinearLayout layoutPoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPoint == null) {
        break missingId;
      }

      id = R.id.txt_level;
      TextView txtLevel = ViewBindings.findChildViewById(rootView, id);
      if (txtLevel == null) {
        break missingId;
      }

      id = R.id.txt_point;
      TextView txtPoint = ViewBindings.findChildViewById(rootView, id);
      if (txtPoint == null) {
        break missingId;
      }

      id = R.id.txt_referrer_old;
      TextView txtReferrerOld = ViewBindings.findChildViewById(rootView, id);
      if (txtReferrerOld == null) {
        break missingId;
      }

      id = R.id.txt_username;
      TextView txtUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; another root type
      // throws ClassCastException.
      return new ReferrerItemLayoutBinding((ConstraintLayout) rootView, avatarProgress, cardAvatar,
          imgAvatar, layoutAvatar, layoutLevel, layoutPoint, txtLevel, txtPoint, txtReferrerOld,
          txtUsername);
    }
    // For example, if txt_point is the first missing view, id equals R.id.txt_point here and
    // getResourceName gives its full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
