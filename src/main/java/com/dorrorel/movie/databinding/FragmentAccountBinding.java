/*
 * Binds the account screen layout, a LinearLayout root, to twenty-two public fields. These are an
 * avatar with a CircleProgressBar, six LinearLayout rows, image icons, a RecyclerView for items, a
 * top bar and a set of text views. inflate builds the view tree from R.layout.fragment_account and
 * passes its root to bind. bind looks up each child by id in a fixed order and either builds the
 * binding from all of them or throws a NullPointerException naming the first id it could not find.
 * All fields are final and set once in the private constructor, so a binding stays tied to the
 * tree it was built from.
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

public final class FragmentAccountBinding implements ViewBinding {
  /**
   * The layout root itself. It is kept private and exposed only through getRoot, which returns it
   * typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed with the CircleProgressBar class from the com.dinuscxj.progressbar library. bind casts
   * the looked-up view to that class, so the view with this id must be one.
   */
  @NonNull
  public final CircleProgressBar avatarProgress;

  /**
   * Though named like a button, this field is a LinearLayout. If the view with id btn_edit_account
   * is of another type, bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout btnEditAccount;

  @NonNull
  public final CardView cardAvatar;

  @NonNull
  public final ImageView icCopyInviteCode;

  @NonNull
  public final ImageView icLogout;

  @NonNull
  public final ImageView icShare;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ConstraintLayout layoutAvatar;

  @NonNull
  public final LinearLayout layoutGem;

  @NonNull
  public final LinearLayout layoutHelpPoint;

  @NonNull
  public final LinearLayout layoutInviteCode;

  @NonNull
  public final LinearLayout layoutLevel;

  @NonNull
  public final LinearLayout layoutVipCredit;

  @NonNull
  public final RecyclerView recyclerItems;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView txtCredit;

  @NonNull
  public final TextView txtGemCount;

  @NonNull
  public final TextView txtInviteCode;

  @NonNull
  public final TextView txtLevel;

  @NonNull
  public final TextView txtUserOld;

  @NonNull
  public final TextView txtUserPoint;

  @NonNull
  public final TextView txtUsername;

  /**
   * Private and reached only from bind, which passes the views in the same order as the fields are
   * declared. Swapping two arguments of the same type would compile but bind the wrong views.
   */
  private FragmentAccountBinding(@NonNull LinearLayout rootView,
      @NonNull CircleProgressBar avatarProgress, @NonNull LinearLayout btnEditAccount,
      @NonNull CardView cardAvatar, @NonNull ImageView icCopyInviteCode,
      @NonNull ImageView icLogout, @NonNull ImageView icShare, @NonNull ImageView imgAvatar,
      @NonNull ConstraintLayout layoutAvatar, @NonNull LinearLayout layoutGem,
      @NonNull LinearLayout layoutHelpPoint, @NonNull LinearLayout layoutInviteCode,
      @NonNull LinearLayout layoutLevel, @NonNull LinearLayout layoutVipCredit,
      @NonNull RecyclerView recyclerItems, @NonNull ConstraintLayout topBar,
      @NonNull TextView txtCredit, @NonNull TextView txtGemCount, @NonNull TextView txtInviteCode,
      @NonNull TextView txtLevel, @NonNull TextView txtUserOld, @NonNull TextView txtUserPoint,
      @NonNull TextView txtUsername) {
    this.rootView = rootView;
    this.avatarProgress = avatarProgress;
    this.btnEditAccount = btnEditAccount;
    this.cardAvatar = cardAvatar;
    this.icCopyInviteCode = icCopyInviteCode;
    this.icLogout = icLogout;
    this.icShare = icShare;
    this.imgAvatar = imgAvatar;
    this.layoutAvatar = layoutAvatar;
    this.layoutGem = layoutGem;
    this.layoutHelpPoint = layoutHelpPoint;
    this.layoutInviteCode = layoutInviteCode;
    this.layoutLevel = layoutLevel;
    this.layoutVipCredit = layoutVipCredit;
    this.recyclerItems = recyclerItems;
    this.topBar = topBar;
    this.txtCredit = txtCredit;
    this.txtGemCount = txtGemCount;
    this.txtInviteCode = txtInviteCode;
    this.txtLevel = txtLevel;
    this.txtUserOld = txtUserOld;
    this.txtUserPoint = txtUserPoint;
    this.txtUsername = txtUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent. The root is neither attached nor given
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params; attaching is left to the check
    // below. A true attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Tracks which lookup is in progress, so the exception after the block names the view that was
    // actually missing.
    int id;
    missingId: {
      // First lookup. When several views are missing, the order of lookups decides which one is
      // reported. For example, if both avatar_progress and txt_username are absent, only
      // avatar_progress is named, because the block is left at the first null.
      id = R.id.avatar_progress;
      CircleProgressBar avatarProgress = (CircleProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (avatarProgress == null) {
        break missingId;
      }

      id = R.id.btn_edit_account;
      LinearLayout btnEditAccount = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnEditAccount == null) {
        break missingId;
      }

      id = R.id.card_avatar;
      CardView cardAvatar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardAvatar == null) {
        break missingId;
      }

      id = R.id.ic_copy_invite_code;
      ImageView icCopyInviteCode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icCopyInviteCode == null) {
        break missingId;
      }

      id = R.id.ic_logout;
      ImageView icLogout = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icLogout == null) {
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

      // The avatar area is resolved as three separate fields: layout_avatar, card_avatar and
      // img_avatar. Each is looked up independently from rootView, not through one another.
      id = R.id.layout_avatar;
      ConstraintLayout layoutAvatar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layout_gem;
      LinearLayout layoutGem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutGem == null) {
        break missingId;
      }

      id = R.id.layout_help_point;
      LinearLayout layoutHelpPoint = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutHelpPoint == null) {
        break missingId;
      }

      id = R.id.layout_invite_code;
      LinearLayout layoutInviteCode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutInviteCode == null) {
        break missingId;
      }

      id = R.id.layout_level;
      LinearLayout layoutLevel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutLevel == null) {
        break missingId;
      }

      id = R.id.layout_vip_credit;
      LinearLayout layoutVipCredit = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutVipCredit == null) {
        break missingId;
      }

      // This class only finds the RecyclerView. It sets no adapter or layout manager here, so the
      // code using the binding has to supply them.
      id = R.id.recycler_items;
      RecyclerView recyclerItems = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerItems == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.txt_credit;
      TextView txtCredit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCredit == null) {
        break missingId;
      }

      id = R.id.txt_gem_count;
      TextView txtGemCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtGemCount == null) {
        break missingId;
      }

      id = R.id.txt_invite_code;
      TextView txtInviteCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtInviteCode == null) {
        break missingId;
      }

      id = R.id.txt_level;
      TextView txtLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLevel == null) {
        break missingId;
      }

      id = R.id.txt_user_old;
      TextView txtUserOld = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtUserOld == null) {
        break missingId;
      }

      id = R.id.txt_user_point;
      TextView txtUserPoint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtUserPoint == null) {
        break missingId;
      }

      // Last lookup. Getting past it means all twenty-two children were found.
      id = R.id.txt_username;
      TextView txtUsername = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. Any other root type throws ClassCastException
      // rather than the missing-view exception.
      return new FragmentAccountBinding((LinearLayout) rootView, avatarProgress, btnEditAccount,
          cardAvatar, icCopyInviteCode, icLogout, icShare, imgAvatar, layoutAvatar, layoutGem,
          layoutHelpPoint, layoutInviteCode, layoutLevel, layoutVipCredit, recyclerItems, topBar,
          txtCredit, txtGemCount, txtInviteCode, txtLevel, txtUserOld, txtUserPoint, txtUsername);
    }
    // Runs only after a break out of missingId. getResourceName turns the int id into a readable
    // name, such as package:id/txt_level, so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
