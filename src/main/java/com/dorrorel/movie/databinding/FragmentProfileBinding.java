/*
 * Gives typed access to the views of the fragment_profile layout, whose root is a
 * ConstraintLayout. The sixteen children include an action bar card, back and share icons, and an
 * avatar group made of a CircleProgressBar, a CardView, an ImageView and a nested
 * ConstraintLayout. The rest are two LinearLayout rows, a RecyclerView, a second nested
 * ConstraintLayout called top_bar and five TextViews. Both inflate overloads build the tree and
 * pass its root to bind, which looks up every child by id in a fixed order. An instance is created
 * only when every lookup succeeds; otherwise the first missing id is reported in an exception. All
 * fields are final, so the references never change after bind returns.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;
import com.dinuscxj.progressbar.CircleProgressBar;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * The root received by bind, kept as a ConstraintLayout; it is distinct from the nested
   * layoutAvatar and topBar fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actionBar;

  /**
   * The view type comes from the progress-bar library imported above, so a view with this id in
   * the layout must be that class or a subclass.
   */
  @NonNull
  public final CircleProgressBar avatarProgress;

  @NonNull
  public final CardView cardAvatar;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icShare;

  @NonNull
  public final ImageView imgAvatar;

  /**
   * This ConstraintLayout is a child of the root, not the root itself; bind finds it by id like
   * any other child.
   */
  @NonNull
  public final ConstraintLayout layoutAvatar;

  @NonNull
  public final LinearLayout layoutLevel;

  @NonNull
  public final LinearLayout layoutPoint;

  @NonNull
  public final RecyclerView recyclerLists;

  /**
   * Also a nested ConstraintLayout, separate from both the root and layoutAvatar.
   */
  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView txtLevel;

  @NonNull
  public final TextView txtListsCount;

  @NonNull
  public final TextView txtPoint;

  @NonNull
  public final TextView txtUserOld;

  @NonNull
  public final TextView txtUsername;

  private FragmentProfileBinding(@NonNull ConstraintLayout rootView, @NonNull CardView actionBar,
      @NonNull CircleProgressBar avatarProgress, @NonNull CardView cardAvatar,
      @NonNull ImageView icBack, @NonNull ImageView icShare, @NonNull ImageView imgAvatar,
      @NonNull ConstraintLayout layoutAvatar, @NonNull LinearLayout layoutLevel,
      @NonNull LinearLayout layoutPoint, @NonNull RecyclerView recyclerLists,
      @NonNull ConstraintLayout topBar, @NonNull TextView txtLevel,
      @NonNull TextView txtListsCount, @NonNull TextView txtPoint, @NonNull TextView txtUserOld,
      @NonNull TextView txtUsername) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.avatarProgress = avatarProgress;
    this.cardAvatar = cardAvatar;
    this.icBack = icBack;
    this.icShare = icShare;
    this.imgAvatar = imgAvatar;
    this.layoutAvatar = layoutAvatar;
    this.layoutLevel = layoutLevel;
    this.layoutPoint = layoutPoint;
    this.recyclerLists = recyclerLists;
    this.topBar = topBar;
    this.txtLevel = txtLevel;
    this.txtListsCount = txtListsCount;
    this.txtPoint = txtPoint;
    this.txtUserOld = txtUserOld;
    this.txtUsername = txtUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the root has no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed on purpose: the parent only supplies layout params here. Attaching, when
    // requested, happens through addView below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here, so a break leaves the id of the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.avatar_progress;
      // A view with this id that is not a CircleProgressBar makes the cast throw
      // ClassCastException rather than the missing-view error.
      CircleProgressBar avatarProgress =
          (CircleProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (avatarProgress == null) {
        break missingId;
      }

      id = R.id.card_avatar;
      CardView cardAvatar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardAvatar == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_share;
      ImageView icShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icShare == null) {
        break missingId;
      }

      id = R.id.img_avatar;
      ImageView imgAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.layout_avatar;
      // findChildViewById searches under rootView, so the nested layouts are found by id just like
      // the leaf views.
      ConstraintLayout layoutAvatar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layout_level;
      LinearLayout layoutLevel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutLevel == null) {
        break missingId;
      }

      id = R.id.layout_point;
      LinearLayout layoutPoint = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutPoint == null) {
        break missingId;
      }

      id = R.id.recycler_lists;
      RecyclerView recyclerLists = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerLists == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.txt_level;
      TextView txtLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLevel == null) {
        break missingId;
      }

      id = R.id.txt_lists_count;
      TextView txtListsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtListsCount == null) {
        break missingId;
      }

      id = R.id.txt_point;
      TextView txtPoint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPoint == null) {
        break missingId;
      }

      id = R.id.txt_user_old;
      TextView txtUserOld = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtUserOld == null) {
        break missingId;
      }

      id = R.id.txt_username;
      TextView txtUsername = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      // This line runs only after all sixteen checks pass. For example, if the first thirteen ids
      // resolve but txt_point is missing, the fourteenth check breaks out and txt_user_old and
      // txt_username are never looked up.
      return new FragmentProfileBinding((ConstraintLayout) rootView, actionBar, avatarProgress,
          cardAvatar, icBack, icShare, imgAvatar, layoutAvatar, layoutLevel, layoutPoint,
          recyclerLists, topBar, txtLevel, txtListsCount, txtPoint, txtUserOld, txtUsername);
    }
    // getResourceName turns the id into "package:type/entry", e.g.
    // com.dorrorel.movie:id/txt_user_old. An unknown id throws Resources.NotFoundException here
    // instead of producing the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message ends with the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
