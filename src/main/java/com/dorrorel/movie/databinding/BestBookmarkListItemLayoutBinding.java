/*
 * Binds the best_bookmark_list_item_layout tree and exposes its list icon, like-count container,
 * likes count, creator and list name views. inflate produces the tree and delegates to bind. bind
 * resolves the five children one by one and returns a binding only when all are present, otherwise
 * it throws with the missing id's name. The root is a ConstraintLayout and getRoot returns it
 * unchanged.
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

public final class BestBookmarkListItemLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icList;

  @NonNull
  public final LinearLayout layoutLikeCount;

  @NonNull
  public final TextView txtLikesCount;

  @NonNull
  public final TextView txtListCreator;

  @NonNull
  public final TextView txtListName;

  private BestBookmarkListItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icList, @NonNull LinearLayout layoutLikeCount,
      @NonNull TextView txtLikesCount, @NonNull TextView txtListCreator,
      @NonNull TextView txtListName) {
    this.rootView = rootView;
    this.icList = icList;
    this.layoutLikeCount = layoutLikeCount;
    this.txtLikesCount = txtLikesCount;
    this.txtListCreator = txtListCreator;
    this.txtListName = txtListName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BestBookmarkListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BestBookmarkListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView runs only for attachToParent true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.best_bookmark_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BestBookmarkListItemLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The lookup order fixes which id the error names when several are missing. For example, if
      // txt_likes_count and txt_list_name are both absent, the error reports txt_likes_count, the
      // third check.
      id = R.id.ic_list;
      ImageView icList = ViewBindings.findChildViewById(rootView, id);
      if (icList == null) {
        break missingId;
      }

      id = R.id.layout_like_count;
      LinearLayout layoutLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutLikeCount == null) {
        break missingId;
      }

      id = R.id.txt_likes_count;
      TextView txtLikesCount = ViewBindings.findChildViewById(rootView, id);
      if (txtLikesCount == null) {
        break missingId;
      }

      id = R.id.txt_list_creator;
      TextView txtListCreator = ViewBindings.findChildViewById(rootView, id);
      if (txtListCreator == null) {
        break missingId;
      }

      id = R.id.txt_list_name;
      TextView txtListName = ViewBindings.findChildViewById(rootView, id);
      if (txtListName == null) {
        break missingId;
      }

      // Three same-typed TextViews follow one another here, so their positional order must match
      // the constructor, or the fields would point at the wrong views without any error.
      return new BestBookmarkListItemLayoutBinding((ConstraintLayout) rootView, icList,
          layoutLikeCount, txtLikesCount, txtListCreator, txtListName);
    }
    // getResourceName expands the stored id into a readable package:type/entry string, which is
    // attached to the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
