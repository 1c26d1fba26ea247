/*
 * Wraps the view tree of one movie-file row so callers reach its eleven named children through
 * typed fields instead of repeated id lookups. Both inflate overloads load the row layout and pass
 * the new root to bind, which finds every child by id and only then calls the private constructor.
 * Any instance that exists therefore has all eleven fields set. If the layout lacks any child,
 * bind throws, naming the first absent id, and no binding is returned.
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

public final class MovieFileItemLayoutBinding {
  /**
   * The top view of the row, kept private and reachable only through getRoot; the public fields
   * below are views found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public child field is final and assigned once in the constructor, so it refers to the
   * same view for as long as this binding object lives.
   */
  @NonNull
  public final ImageView icCopy;

  @NonNull
  public final ImageView icDownload;

  @NonNull
  public final ImageView icPlay;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final ConstraintLayout layoutDescription;

  @NonNull
  public final ConstraintLayout layoutFileDetails;

  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final ConstraintLayout layoutWatchedBefore;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtMovieFileTitle;

  /**
   * Private, so the only way to obtain an instance is through bind, which has already rejected
   * every null child before getting here.
   */
  private MovieFileItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icCopy,
      @NonNull ImageView icDownload, @NonNull ImageView icPlay,
      @NonNull LinearLayout layoutActions, @NonNull ConstraintLayout layoutDescription,
      @NonNull ConstraintLayout layoutFileDetails, @NonNull ConstraintLayout layoutMain,
      @NonNull LinearLayout layoutTitle, @NonNull ConstraintLayout layoutWatchedBefore,
      @NonNull TextView txtDescription, @NonNull TextView txtMovieFileTitle) {
    this.rootView = rootView;
    this.icCopy = icCopy;
    this.icDownload = icDownload;
    this.icPlay = icPlay;
    this.layoutActions = layoutActions;
    this.layoutDescription = layoutDescription;
    this.layoutFileDetails = layoutFileDetails;
    this.layoutMain = layoutMain;
    this.layoutTitle = layoutTitle;
    this.layoutWatchedBefore = layoutWatchedBefore;
    this.txtDescription = txtDescription;
    this.txtMovieFileTitle = txtMovieFileTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovieFileItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater builds no layout params for the root from a container;
    // inflate(inflater) behaves exactly like inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieFileItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Here parent
    // only supplies layout params, and the single attach happens in the branch below.
    View root = inflater.inflate(R.layout.movie_file_item_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovieFileItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // Children are checked one at a time in this fixed order, and the first null ends the block.
      // For example, if both ic_download and txt_description are absent, only ic_download is
      // reported.
      id = R.id.ic_copy;
      ImageView icCopy = ViewBindings.findChildViewById(rootView, id);
      if (icCopy == null) {
        break missingId;
      }

      id = R.id.ic_download;
      ImageView icDownload = ViewBindings.findChildViewById(rootView, id);
      if (icDownload == null) {
        break missingId;
      }

      id = R.id.ic_play;
      ImageView icPlay = ViewBindings.findChildViewById(rootView, id);
      if (icPlay == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layout_description;
      ConstraintLayout layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.layout_file_details;
      ConstraintLayout layoutFileDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutFileDetails == null) {
        break missingId;
      }

      id = R.id.layout_main;
      ConstraintLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layout_watched_before;
      ConstraintLayout layoutWatchedBefore = ViewBindings.findChildViewById(rootView, id);
      if (layoutWatchedBefore == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_movie_file_title;
      TextView txtMovieFileTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieFileTitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the layout's top element
      // to be a ConstraintLayout, otherwise it throws ClassCastException.
      return new MovieFileItemLayoutBinding((ConstraintLayout) rootView, icCopy, icDownload, icPlay,
          layoutActions, layoutDescription, layoutFileDetails, layoutMain, layoutTitle,
          layoutWatchedBefore, txtDescription, txtMovieFileTitle);
    }
    // id still holds the value assigned just before the failed lookup, and getResourceName turns
    // that integer into the readable package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
