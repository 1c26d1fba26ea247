/*
 * Holds direct references to the views of the fragment_answer layout so callers reach them without
 * repeated lookups. An instance comes from inflate, which builds the view tree from that layout
 * and hands its root to bind, or from bind called on a tree inflated elsewhere. bind resolves
 * eight required children by ID in a fixed order. It either constructs the binding from all of
 * them or throws, naming the first ID it could not find. getRoot then gives the caller the
 * top-level ConstraintLayout to place on screen.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentAnswerBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which narrows ViewBinding's View return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final CheckBox checkboxSpoiler;

  @NonNull
  public final EditText edtComment;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icSend;

  @NonNull
  public final ConstraintLayout layoutSendComment;

  @NonNull
  public final RecyclerView recyclerAnswers;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private so that instances come only from bind, after every lookup has returned a view.
   */
  private FragmentAnswerBinding(@NonNull ConstraintLayout rootView, @NonNull CardView actionBar,
      @NonNull CheckBox checkboxSpoiler, @NonNull EditText edtComment, @NonNull ImageView icBack,
      @NonNull ImageView icSend, @NonNull ConstraintLayout layoutSendComment,
      @NonNull RecyclerView recyclerAnswers, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.checkboxSpoiler = checkboxSpoiler;
    this.edtComment = edtComment;
    this.icBack = icBack;
    this.icSend = icSend;
    this.layoutSendComment = layoutSendComment;
    this.recyclerAnswers = recyclerAnswers;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because when attaching it would return the parent
    // instead of the layout root that bind needs; attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_answer, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnswerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A failed lookup leaves id set to that view's ID and jumps past the return; for example, if
    // action_bar through ic_back are found but ic_send is not, the message names ic_send and the
    // three later lookups never run.
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.checkbox_spoiler;
      CheckBox checkboxSpoiler = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSpoiler == null) {
        break missingId;
      }

      id = R.id.edt_comment;
      EditText edtComment = ViewBindings.findChildViewById(rootView, id);
      if (edtComment == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_send;
      ImageView icSend = ViewBindings.findChildViewById(rootView, id);
      if (icSend == null) {
        break missingId;
      }

      id = R.id.layout_send_comment;
      ConstraintLayout layoutSendComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutSendComment == null) {
        break missingId;
      }

      id = R.id.recycler_answers;
      RecyclerView recyclerAnswers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAnswers == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new FragmentAnswerBinding((ConstraintLayout) rootView, actionBar, checkboxSpoiler,
          edtComment, icBack, icSend, layoutSendComment, recyclerAnswers, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
