/*
 * Binds favorite_bookmark_item_layout, a ConstraintLayout row with list title, creator and likes
 * labels, a menu icon, a publish-status icon and two LinearLayout containers. inflate builds the
 * row and bind looks up the seven children by id in declaration order. The constructor stores them
 * only after all are found. Otherwise the first missing id is named in a NullPointerException.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FavoriteBookmarkItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icMenu;

  @NonNull
  public final ImageView icPublishStatus;

  /**
   * layout_items and layout_privacy are bound as LinearLayout containers. The layout must declare
   * both as LinearLayout or a subclass, or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutItems;

  @NonNull
  public final LinearLayout layoutPrivacy;

  @NonNull
  public final TextView txtCreator;

  @NonNull
  public final TextView txtLikes;

  @NonNull
  public final TextView txtListTitle;

  private FavoriteBookmarkItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icMenu, @NonNull ImageView icPublishStatus,
      @NonNull LinearLayout layoutItems, @NonNull LinearLayout layoutPrivacy,
      @NonNull TextView txtCreator, @NonNull TextView txtLikes, @NonNull TextView txtListTitle) {
    this.rootView = rootView;
    this.icMenu = icMenu;
    this.icPublishStatus = icPublishStatus;
    this.layoutItems = layoutItems;
    this.layoutPrivacy = layoutPrivacy;
    this.txtCreator = txtCreator;
    this.txtLikes = txtLikes;
    this.txtListTitle = txtListTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteBookmarkItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteBookmarkItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params for the row root; with attachToParent true it must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.favorite_bookmark_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteBookmarkItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Example: if layout_privacy is absent, ic_menu, ic_publish_status and layout_items are found,
    // id is left at layout_privacy, and the creator, likes and title labels are never searched.
    missingId: {
      id = R.id.ic_menu;
      ImageView icMenu = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icMenu == null) {
        break missingId;
      }

      id = R.id.ic_publish_status;
      ImageView icPublishStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icPublishStatus == null) {
        break missingId;
      }

      id = R.id.layout_items;
      LinearLayout layoutItems = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutItems == null) {
        break missingId;
      }

      id = R.id.layout_privacy;
      LinearLayout layoutPrivacy = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacy == null) {
        break missingId;
      }

      id = R.id.txt_creator;
      TextView txtCreator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCreator == null) {
        break missingId;
      }

      id = R.id.txt_likes;
      TextView txtLikes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLikes == null) {
        break missingId;
      }

      id = R.id.txt_list_title;
      TextView txtListTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtListTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FavoriteBookmarkItemLayoutBinding((ConstraintLayout) rootView, icMenu,
          icPublishStatus, layoutItems, layoutPrivacy, txtCreator, txtLikes, txtListTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
