/*
 * Binds comment_item_layout, a ConstraintLayout row with sixteen required children: avatar views
 * (card, image and CircleProgressBar), comment text views, spoiler and content layouts, an answers
 * layout, an admin icon and a show-comment button. inflate builds the tree and hands it to bind.
 * bind checks every id in alphabetical order, stops at the first absent one and throws naming it;
 * otherwise the private constructor stores all sixteen views together with the root. The fields
 * are public and final, so callers read the views directly and cannot reassign them.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;
import com.dinuscxj.progressbar.CircleProgressBar;

public final class CommentItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout answerLayout;

  @NonNull
  public final CircleProgressBar avatarProgress;

  @NonNull
  public final Button btnShowComment;

  @NonNull
  public final CardView cardAvatar;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icAdmin;

  @NonNull
  public final ImageView icComment;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final LinearLayout layoutAvatar;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutSpoiler;

  @NonNull
  public final TextView txtCommentAnswers;

  @NonNull
  public final TextView txtCommentContent;

  @NonNull
  public final TextView txtCommentDate;

  @NonNull
  public final TextView txtCommentPublisher;

  @NonNull
  public final TextView txtSpoiler;

  /**
   * Receives the views in the same order bind checks them. All sixteen are known to be non-null by
   * the time this runs.
   */
  private CommentItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout answerLayout, @NonNull CircleProgressBar avatarProgress,
      @NonNull Button btnShowComment, @NonNull CardView cardAvatar, @NonNull View divider,
      @NonNull ImageView icAdmin, @NonNull ImageView icComment, @NonNull ImageView imgAvatar,
      @NonNull LinearLayout layoutAvatar, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutSpoiler, @NonNull TextView txtCommentAnswers,
      @NonNull TextView txtCommentContent, @NonNull TextView txtCommentDate,
      @NonNull TextView txtCommentPublisher, @NonNull TextView txtSpoiler) {
    this.rootView = rootView;
    this.answerLayout = answerLayout;
    this.avatarProgress = avatarProgress;
    this.btnShowComment = btnShowComment;
    this.cardAvatar = cardAvatar;
    this.divider = divider;
    this.icAdmin = icAdmin;
    this.icComment = icComment;
    this.imgAvatar = imgAvatar;
    this.layoutAvatar = layoutAvatar;
    this.layoutContent = layoutContent;
    this.layoutSpoiler = layoutSpoiler;
    this.txtCommentAnswers = txtCommentAnswers;
    this.txtCommentContent = txtCommentContent;
    this.txtCommentDate = txtCommentDate;
    this.txtCommentPublisher = txtCommentPublisher;
    this.txtSpoiler = txtSpoiler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the row's own root; passing the parent still
    // gives that root matching layout params.
    View root = inflater.inflate(R.layout.comment_item_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentItemLayoutBinding bind(@NonNull View rootView) {
    // On break, id holds the first required view that was not found.
    int id;
    missingId: {
      id = R.id.answer_layout;
      // Each step sets id before searching so the code after the block names the right view.
      // Dropping one assignment would make a miss report the previous id instead.
      ConstraintLayout answerLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerLayout == null) {
        break missingId;
      }

      id = R.id.avatar_progress;
      // A view of another class at this id throws ClassCastException on assignment, not the
      // missing-view exception.
      CircleProgressBar avatarProgress = ViewBindings.findChildViewById(rootView, id);
      if (avatarProgress == null) {
        break missingId;
      }

      id = R.id.btn_show_comment;
      Button btnShowComment = ViewBindings.findChildViewById(rootView, id);
      if (btnShowComment == null) {
        break missingId;
      }

      id = R.id.card_avatar;
      CardView cardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cardAvatar == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ic_admin;
      ImageView icAdmin = ViewBindings.findChildViewById(rootView, id);
      if (icAdmin == null) {
        break missingId;
      }

      id = R.id.ic_comment;
      ImageView icComment = ViewBindings.findChildViewById(rootView, id);
      if (icComment == null) {
        break missingId;
      }

      id = R.id.img_avatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.layout_avatar;
      LinearLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_spoiler;
      LinearLayout layoutSpoiler = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpoiler == null) {
        break missingId;
      }

      id = R.id.txt_comment_answers;
      TextView txtCommentAnswers = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentAnswers == null) {
        break missingId;
      }

      id = R.id.txt_comment_content;
      TextView txtCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentContent == null) {
        break missingId;
      }

      id = R.id.txt_comment_date;
      TextView txtCommentDate = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentDate == null) {
        break missingId;
      }

      id = R.id.txt_comment_publisher;
      TextView txtCommentPublisher = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentPublisher == null) {
        break missingId;
      }

      id = R.id.txt_spoiler;
      // This is the last check. If only txt_spoiler is absent, fifteen lookups succeed first and
      // the exception names txt_spoiler.
      TextView txtSpoiler = ViewBindings.findChildViewById(rootView, id);
      if (txtSpoiler == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a ConstraintLayout.
      return new CommentItemLayoutBinding((ConstraintLayout) rootView, answerLayout, avatarProgress,
          btnShowComment, cardAvatar, divider, icAdmin, icComment, imgAvatar, layoutAvatar,
          layoutContent, layoutSpoiler, txtCommentAnswers, txtCommentContent, txtCommentDate,
          txtCommentPublisher, txtSpoiler);
    }
    // getResourceName gives the id's full package:type/name form, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
