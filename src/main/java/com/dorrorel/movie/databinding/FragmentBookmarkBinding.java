/*
 * Binds the fragment_bookmark layout, a ConstraintLayout root with nineteen required child views,
 * to typed public fields. inflate builds the view tree from that layout and passes its root to
 * bind, which looks up each child by ID in a fixed order. If every lookup succeeds, bind hands all
 * nineteen views and the root to the private constructor. The first lookup that returns null ends
 * the search and produces a NullPointerException carrying that view's resource name.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentBookmarkBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as ConstraintLayout rather than View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actionBar;

  /**
   * actionBarContent and actionBarSearchContent are separate ConstraintLayouts, and bind requires
   * both to be present, so removing either from the layout makes every bind call throw.
   */
  @NonNull
  public final ConstraintLayout actionBarContent;

  @NonNull
  public final ConstraintLayout actionBarSearchContent;

  @NonNull
  public final CardView btnComments;

  @NonNull
  public final CardView cardAvatar;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icBackFromSearch;

  @NonNull
  public final ImageView icLike;

  @NonNull
  public final ImageView icSearch;

  @NonNull
  public final ImageView icShare;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final LinearLayout layoutListEmpty;

  @NonNull
  public final CardView pagingLoading;

  /**
   * Like every public field, this is non-null once the binding exists, because bind throws before
   * construction whenever a lookup returns null.
   */
  @NonNull
  public final RecyclerView recyclerBookmarks;

  @NonNull
  public final RecyclerView recyclerSearch;

  @NonNull
  public final ProgressBar searchProgress;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private so that construction goes only through bind; the argument order must match the call at
   * the end of bind, since many parameters share a type and a swapped pair would still compile.
   */
  private FragmentBookmarkBinding(@NonNull ConstraintLayout rootView, @NonNull CardView actionBar,
      @NonNull ConstraintLayout actionBarContent,
      @NonNull ConstraintLayout actionBarSearchContent, @NonNull CardView btnComments,
      @NonNull CardView cardAvatar, @NonNull EditText edtSearch, @NonNull ImageView icBack,
      @NonNull ImageView icBackFromSearch, @NonNull ImageView icLike, @NonNull ImageView icSearch,
      @NonNull ImageView icShare, @NonNull ImageView imgAvatar,
      @NonNull LinearLayout layoutListEmpty, @NonNull CardView pagingLoading,
      @NonNull RecyclerView recyclerBookmarks, @NonNull RecyclerView recyclerSearch,
      @NonNull ProgressBar searchProgress, @NonNull TextView txtDescription,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarContent = actionBarContent;
    this.actionBarSearchContent = actionBarSearchContent;
    this.btnComments = btnComments;
    this.cardAvatar = cardAvatar;
    this.edtSearch = edtSearch;
    this.icBack = icBack;
    this.icBackFromSearch = icBackFromSearch;
    this.icLike = icLike;
    this.icSearch = icSearch;
    this.icShare = icShare;
    this.imgAvatar = imgAvatar;
    this.layoutListEmpty = layoutListEmpty;
    this.pagingLoading = pagingLoading;
    this.recyclerBookmarks = recyclerBookmarks;
    this.recyclerSearch = recyclerSearch;
    this.searchProgress = searchProgress;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root's layout parameters are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because it would then return the parent rather than
    // the layout root that bind needs; the check below attaches instead and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookmarkBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each of the nineteen lookups either yields a view or breaks out with id still naming it. For
    // example, if the first sixteen succeed and search_progress is missing, id is
    // R.id.search_progress, txt_description and txt_title are never searched, and the exception
    // names search_progress.
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.action_bar_content;
      ConstraintLayout actionBarContent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarContent == null) {
        break missingId;
      }

      id = R.id.action_bar_search_content;
      ConstraintLayout actionBarSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarSearchContent == null) {
        break missingId;
      }

      id = R.id.btn_comments;
      CardView btnComments = ViewBindings.findChildViewById(rootView, id);
      if (btnComments == null) {
        break missingId;
      }

      id = R.id.card_avatar;
      CardView cardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cardAvatar == null) {
        break missingId;
      }

      id = R.id.edt_search;
      EditText edtSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_back_from_search;
      ImageView icBackFromSearch = ViewBindings.findChildViewById(rootView, id);
      if (icBackFromSearch == null) {
        break missingId;
      }

      id = R.id.ic_like;
      ImageView icLike = ViewBindings.findChildViewById(rootView, id);
      if (icLike == null) {
        break missingId;
      }

      id = R.id.ic_search;
      ImageView icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.ic_share;
      ImageView icShare = ViewBindings.findChildViewById(rootView, id);
      if (icShare == null) {
        break missingId;
      }

      id = R.id.img_avatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.layout_list_empty;
      LinearLayout layoutListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutListEmpty == null) {
        break missingId;
      }

      id = R.id.paging_loading;
      CardView pagingLoading = ViewBindings.findChildViewById(rootView, id);
      if (pagingLoading == null) {
        break missingId;
      }

      // recycler_bookmarks is looked up before recycler_search, so when both are missing only
      // recycler_bookmarks is reported; once it is restored, the next bind call reports
      // recycler_search.
      id = R.id.recycler_bookmarks;
      RecyclerView recyclerBookmarks = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBookmarks == null) {
        break missingId;
      }

      id = R.id.recycler_search;
      RecyclerView recyclerSearch = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSearch == null) {
        break missingId;
      }

      id = R.id.search_progress;
      ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; another root type throws
      // ClassCastException even though every child was found.
      return new FragmentBookmarkBinding((ConstraintLayout) rootView, actionBar, actionBarContent,
          actionBarSearchContent, btnComments, cardAvatar, edtSearch, icBack, icBackFromSearch,
          icLike, icSearch, icShare, imgAvatar, layoutListEmpty, pagingLoading, recyclerBookmarks,
          recyclerSearch, searchProgress, txtDescription, txtTitle);
    }
    // getResourceName turns the numeric ID held in id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
