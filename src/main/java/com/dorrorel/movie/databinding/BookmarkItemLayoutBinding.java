/*
 * Binds the bookmark_item_layout tree and exposes sixteen child views as typed final fields: five
 * icons, seven LinearLayout containers and four text views. inflate creates the tree and calls
 * bind. bind looks up all sixteen ids in a fixed order and stops at the first absent one to throw
 * with its name. When all are present, bind passes them positionally to the private constructor.
 * The root must be a ConstraintLayout.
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

import com.dorrorel.movie.R;

public final class BookmarkItemLayoutBinding {
  /**
   * Root of the tree, returned by getRoot; the seven LinearLayout fields below are children found
   * under it, not the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icComment;

  @NonNull
  public final ImageView icMenu;

  @NonNull
  public final ImageView icPrivacy;

  @NonNull
  public final ImageView icPublishStatus;

  @NonNull
  public final ImageView icShare;

  /**
   * layoutActions is one of seven LinearLayout fields; each is bound only by its own id, so they
   * stay distinct despite sharing a type.
   */
  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutComment;

  @NonNull
  public final LinearLayout layoutDelete;

  @NonNull
  public final LinearLayout layoutEdit;

  @NonNull
  public final LinearLayout layoutItems;

  @NonNull
  public final LinearLayout layoutPrivacy;

  @NonNull
  public final LinearLayout layoutShare;

  @NonNull
  public final TextView txtComment;

  @NonNull
  public final TextView txtListTitle;

  @NonNull
  public final TextView txtPrivacy;

  @NonNull
  public final TextView txtPublishStatus;

  /**
   * Seventeen parameters in a fixed order; the same-typed runs (five ImageViews, seven
   * LinearLayouts, four TextViews) are only told apart by position.
   */
  private BookmarkItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icComment, @NonNull ImageView icMenu, @NonNull ImageView icPrivacy,
      @NonNull ImageView icPublishStatus, @NonNull ImageView icShare,
      @NonNull LinearLayout layoutActions, @NonNull LinearLayout layoutComment,
      @NonNull LinearLayout layoutDelete, @NonNull LinearLayout layoutEdit,
      @NonNull LinearLayout layoutItems, @NonNull LinearLayout layoutPrivacy,
      @NonNull LinearLayout layoutShare, @NonNull TextView txtComment,
      @NonNull TextView txtListTitle, @NonNull TextView txtPrivacy,
      @NonNull TextView txtPublishStatus) {
    this.rootView = rootView;
    this.icComment = icComment;
    this.icMenu = icMenu;
    this.icPrivacy = icPrivacy;
    this.icPublishStatus = icPublishStatus;
    this.icShare = icShare;
    this.layoutActions = layoutActions;
    this.layoutComment = layoutComment;
    this.layoutDelete = layoutDelete;
    this.layoutEdit = layoutEdit;
    this.layoutItems = layoutItems;
    this.layoutPrivacy = layoutPrivacy;
    this.layoutShare = layoutShare;
    this.txtComment = txtComment;
    this.txtListTitle = txtListTitle;
    this.txtPrivacy = txtPrivacy;
    this.txtPublishStatus = txtPublishStatus;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root itself; attachToParent true relies on a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.bookmark_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkItemLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Sixteen sequential checks. The first absent id in this order wins, so if ic_share and
      // txt_privacy are both missing, the fifth check breaks out and ic_share is reported.
      id = R.id.ic_comment;
      ImageView icComment = ViewBindings.findChildViewById(rootView, id);
      if (icComment == null) {
        break missingId;
      }

      id = R.id.ic_menu;
      ImageView icMenu = ViewBindings.findChildViewById(rootView, id);
      if (icMenu == null) {
        break missingId;
      }

      id = R.id.ic_privacy;
      ImageView icPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (icPrivacy == null) {
        break missingId;
      }

      id = R.id.ic_publish_status;
      ImageView icPublishStatus = ViewBindings.findChildViewById(rootView, id);
      if (icPublishStatus == null) {
        break missingId;
      }

      id = R.id.ic_share;
      ImageView icShare = ViewBindings.findChildViewById(rootView, id);
      if (icShare == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layout_comment;
      LinearLayout layoutComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutComment == null) {
        break missingId;
      }

      id = R.id.layout_delete;
      LinearLayout layoutDelete = ViewBindings.findChildViewById(rootView, id);
      if (layoutDelete == null) {
        break missingId;
      }

      id = R.id.layout_edit;
      LinearLayout layoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutEdit == null) {
        break missingId;
      }

      id = R.id.layout_items;
      LinearLayout layoutItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutItems == null) {
        break missingId;
      }

      id = R.id.layout_privacy;
      LinearLayout layoutPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacy == null) {
        break missingId;
      }

      // Every check repeats the same pattern: id is assigned before the lookup, so on break it
      // always identifies the view that was just looked for.
      id = R.id.layout_share;
      LinearLayout layoutShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutShare == null) {
        break missingId;
      }

      id = R.id.txt_comment;
      TextView txtComment = ViewBindings.findChildViewById(rootView, id);
      if (txtComment == null) {
        break missingId;
      }

      id = R.id.txt_list_title;
      TextView txtListTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtListTitle == null) {
        break missingId;
      }

      id = R.id.txt_privacy;
      TextView txtPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacy == null) {
        break missingId;
      }

      id = R.id.txt_publish_status;
      TextView txtPublishStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtPublishStatus == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order exactly. Swapping two same-typed ones, for
      // example layoutEdit and layoutDelete, compiles but binds each field to the other view.
      return new BookmarkItemLayoutBinding((ConstraintLayout) rootView, icComment, icMenu,
          icPrivacy, icPublishStatus, icShare, layoutActions, layoutComment, layoutDelete,
          layoutEdit, layoutItems, layoutPrivacy, layoutShare, txtComment, txtListTitle,
          txtPrivacy, txtPublishStatus);
    }
    // getResourceName maps the failed id to a package:type/entry string. A missing
    // txt_publish_status, the last of the sixteen checks, is reported as
    // <package>:id/txt_publish_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
