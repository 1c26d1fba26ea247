/*
 * Gives typed access to the views of the fragment_my_bookmark_lists layout, whose root is a
 * ConstraintLayout. The views are three plain divider views, five LinearLayout rows (actions, new
 * list, pending, published, rejected), a RecyclerView and three TextViews that pair with the
 * pending, published and rejected rows by name. Both inflate overloads create the tree and pass
 * its root to bind, the only place instances are built. bind checks the twelve ids in a fixed
 * order and stops at the first one it cannot find. All fields are final and non-null once bind
 * returns, so callers never need null checks on them.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentMyBookmarkListsBinding implements ViewBinding {
  /**
   * This is the root view given to bind; it is typed as ConstraintLayout because bind casts it
   * that way.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three dividers are held as plain View with no cast, so any view type with these ids is
   * accepted.
   */
  @NonNull
  public final View dividerPending;

  @NonNull
  public final View dividerPublished;

  @NonNull
  public final View dividerRejected;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutNewList;

  @NonNull
  public final LinearLayout layoutPending;

  @NonNull
  public final LinearLayout layoutPublished;

  @NonNull
  public final LinearLayout layoutRejected;

  @NonNull
  public final RecyclerView recyclerBookmarks;

  @NonNull
  public final TextView txtPending;

  @NonNull
  public final TextView txtPublished;

  @NonNull
  public final TextView txtRejected;

  private FragmentMyBookmarkListsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerPending, @NonNull View dividerPublished, @NonNull View dividerRejected,
      @NonNull LinearLayout layoutActions, @NonNull LinearLayout layoutNewList,
      @NonNull LinearLayout layoutPending, @NonNull LinearLayout layoutPublished,
      @NonNull LinearLayout layoutRejected, @NonNull RecyclerView recyclerBookmarks,
      @NonNull TextView txtPending, @NonNull TextView txtPublished, @NonNull TextView txtRejected) {
    this.rootView = rootView;
    this.dividerPending = dividerPending;
    this.dividerPublished = dividerPublished;
    this.dividerRejected = dividerRejected;
    this.layoutActions = layoutActions;
    this.layoutNewList = layoutNewList;
    this.layoutPending = layoutPending;
    this.layoutPublished = layoutPublished;
    this.layoutRejected = layoutRejected;
    this.recyclerBookmarks = recyclerBookmarks;
    this.txtPending = txtPending;
    this.txtPublished = txtPublished;
    this.txtRejected = txtRejected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBookmarkListsBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBookmarkListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given; the parent only shapes
    // layout params. Attaching is done by addView just below, and that step needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_my_bookmark_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBookmarkListsBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so when the block is left early it holds the id that
    // was not found.
    int id;
    missingId: {
      id = R.id.divider_pending;
      // Lookups go through ViewBindings.findChildViewById on the root rather than
      // rootView.findViewById.
      View dividerPending = ViewBindings.findChildViewById(rootView, id);
      if (dividerPending == null) {
        break missingId;
      }

      id = R.id.divider_published;
      View dividerPublished = ViewBindings.findChildViewById(rootView, id);
      if (dividerPublished == null) {
        break missingId;
      }

      id = R.id.divider_rejected;
      View dividerRejected = ViewBindings.findChildViewById(rootView, id);
      if (dividerRejected == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      // The cast throws ClassCastException if the view with this id is not a LinearLayout. A
      // subclass of LinearLayout would pass.
      LinearLayout layoutActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layout_new_list;
      LinearLayout layoutNewList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutNewList == null) {
        break missingId;
      }

      id = R.id.layout_pending;
      LinearLayout layoutPending = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutPending == null) {
        break missingId;
      }

      id = R.id.layout_published;
      LinearLayout layoutPublished = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutPublished == null) {
        break missingId;
      }

      id = R.id.layout_rejected;
      LinearLayout layoutRejected = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRejected == null) {
        break missingId;
      }

      id = R.id.recycler_bookmarks;
      RecyclerView recyclerBookmarks = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerBookmarks == null) {
        break missingId;
      }

      id = R.id.txt_pending;
      TextView txtPending = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPending == null) {
        break missingId;
      }

      id = R.id.txt_published;
      TextView txtPublished = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPublished == null) {
        break missingId;
      }

      id = R.id.txt_rejected;
      TextView txtRejected = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtRejected == null) {
        break missingId;
      }

      // This is reached only when all twelve lookups succeed. For example, if divider_pending
      // exists but divider_published does not, control breaks out at the second check and none of
      // the later ten ids are searched.
      return new FragmentMyBookmarkListsBinding((ConstraintLayout) rootView, dividerPending,
          dividerPublished, dividerRejected, layoutActions, layoutNewList, layoutPending,
          layoutPublished, layoutRejected, recyclerBookmarks, txtPending, txtPublished,
          txtRejected);
    }
    // getResourceName returns "package:type/entry", e.g. com.dorrorel.movie:id/txt_pending. It throws
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException whose message ends with the resource name of the id that
    // failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
