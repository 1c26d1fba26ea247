/*
 * Binds the movie-card layout by resolving sixteen required child views, including several image
 * views, text views and nested containers, and keeping them in final fields. Callers either
 * inflate the layout here or hand an existing root to bind. Both paths end in bind, which checks
 * each child id in a fixed sequence. The first child that cannot be found aborts binding with a
 * NullPointerException naming that id, so a returned binding never holds a null field.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrorel.movie.R;

public final class MovieItemLayoutBinding {
  /**
   * Root of the card layout, exposed only via getRoot; callers add this view to their hierarchy,
   * not the binding object itself.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout blackShape;

  /**
   * Typed as CardView, so the view carrying card_img_poster in the layout must be a CardView or a
   * subclass for the lookup in bind to succeed.
   */
  @NonNull
  public final CardView cardImgPoster;

  @NonNull
  public final ImageView icBookmarkAction;

  @NonNull
  public final ImageView icType;

  /**
   * This field and the three after it are four separate poster ImageViews. bind requires every one
   * of them, so removing any of them from the layout makes binding fail even if the screen never
   * shows it.
   */
  @NonNull
  public final ImageView imgMoviePoster;

  @NonNull
  public final ImageView imgMoviePosterLarge;

  @NonNull
  public final ImageView imgMoviePosterMedium;

  @NonNull
  public final ImageView imgMoviePosterRounded;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ConstraintLayout layoutImdbRate;

  /**
   * Both subtitle cover views are mandatory in the same way as the poster views; a layout variant
   * without either one cannot be bound.
   */
  @NonNull
  public final ImageView subtitleCover;

  @NonNull
  public final ImageView subtitleCoverMedium;

  @NonNull
  public final TextView txtLastEpisode;

  @NonNull
  public final TextView txtMovieImdbRate;

  @NonNull
  public final TextView txtMovieTitle;

  @NonNull
  public final TextView txtMovieTitle2;

  /**
   * Takes the children in the same order bind finds them. The argument order must match that
   * lookup order, since several parameters share a type and a swap would still compile.
   */
  private MovieItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout blackShape, @NonNull CardView cardImgPoster,
      @NonNull ImageView icBookmarkAction, @NonNull ImageView icType,
      @NonNull ImageView imgMoviePoster, @NonNull ImageView imgMoviePosterLarge,
      @NonNull ImageView imgMoviePosterMedium, @NonNull ImageView imgMoviePosterRounded,
      @NonNull ConstraintLayout infoLayout, @NonNull ConstraintLayout layoutImdbRate,
      @NonNull ImageView subtitleCover, @NonNull ImageView subtitleCoverMedium,
      @NonNull TextView txtLastEpisode, @NonNull TextView txtMovieImdbRate,
      @NonNull TextView txtMovieTitle, @NonNull TextView txtMovieTitle2) {
    this.rootView = rootView;
    this.blackShape = blackShape;
    this.cardImgPoster = cardImgPoster;
    this.icBookmarkAction = icBookmarkAction;
    this.icType = icType;
    this.imgMoviePoster = imgMoviePoster;
    this.imgMoviePosterLarge = imgMoviePosterLarge;
    this.imgMoviePosterMedium = imgMoviePosterMedium;
    this.imgMoviePosterRounded = imgMoviePosterRounded;
    this.infoLayout = infoLayout;
    this.layoutImdbRate = layoutImdbRate;
    this.subtitleCover = subtitleCover;
    this.subtitleCoverMedium = subtitleCoverMedium;
    this.txtLastEpisode = txtLastEpisode;
    this.txtMovieImdbRate = txtMovieImdbRate;
    this.txtMovieTitle = txtMovieTitle;
    this.txtMovieTitle2 = txtMovieTitle2;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovieItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attach; the returned root has no
    // parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params that fit it; attaching is
    // deferred so addView below is the single place the root joins parent.
    View root = inflater.inflate(R.layout.movie_item_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with NullPointerException, because
      // parent is dereferenced without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated instance of this layout; every lookup runs against rootView, and
   * the result wraps rootView itself instead of a copy.
   */
  @NonNull
  public static MovieItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.black_shape;
      // The local's declared type fixes the expected view class: findChildViewById is generic, so
      // a view of another class under this id throws ClassCastException at this assignment instead
      // of returning null.
      ConstraintLayout blackShape = ViewBindings.findChildViewById(rootView, id);
      if (blackShape == null) {
        break missingId;
      }

      id = R.id.card_img_poster;
      CardView cardImgPoster = ViewBindings.findChildViewById(rootView, id);
      if (cardImgPoster == null) {
        break missingId;
      }

      id = R.id.ic_bookmark_action;
      ImageView icBookmarkAction = ViewBindings.findChildViewById(rootView, id);
      if (icBookmarkAction == null) {
        break missingId;
      }

      id = R.id.ic_type;
      ImageView icType = ViewBindings.findChildViewById(rootView, id);
      if (icType == null) {
        break missingId;
      }

      id = R.id.img_movie_poster;
      ImageView imgMoviePoster = ViewBindings.findChildViewById(rootView, id);
      if (imgMoviePoster == null) {
        break missingId;
      }

      id = R.id.img_movie_poster_large;
      ImageView imgMoviePosterLarge = ViewBindings.findChildViewById(rootView, id);
      if (imgMoviePosterLarge == null) {
        break missingId;
      }

      id = R.id.img_movie_poster_medium;
      ImageView imgMoviePosterMedium = ViewBindings.findChildViewById(rootView, id);
      if (imgMoviePosterMedium == null) {
        break missingId;
      }

      id = R.id.img_movie_poster_rounded;
      ImageView imgMoviePosterRounded = ViewBindings.findChildViewById(rootView, id);
      if (imgMoviePosterRounded == null) {
        break missingId;
      }

      id = R.id.info_layout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.layout_imdb_rate;
      ConstraintLayout layoutImdbRate = ViewBindings.findChildViewById(rootView, id);
      if (layoutImdbRate == null) {
        break missingId;
      }

      id = R.id.subtitle_cover;
      ImageView subtitleCover = ViewBindings.findChildViewById(rootView, id);
      if (subtitleCover == null) {
        break missingId;
      }

      id = R.id.subtitle_cover_medium;
      ImageView subtitleCoverMedium = ViewBindings.findChildViewById(rootView, id);
      if (subtitleCoverMedium == null) {
        break missingId;
      }

      id = R.id.txt_last_episode;
      TextView txtLastEpisode = ViewBindings.findChildViewById(rootView, id);
      if (txtLastEpisode == null) {
        break missingId;
      }

      id = R.id.txt_movie_imdb_rate;
      TextView txtMovieImdbRate = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieImdbRate == null) {
        break missingId;
      }

      id = R.id.txt_movie_title;
      TextView txtMovieTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieTitle == null) {
        break missingId;
      }

      id = R.id.txt_movie_title2;
      TextView txtMovieTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieTitle2 == null) {
        break missingId;
      }

      // All sixteen locals are known non-null here; the root cast requires a ConstraintLayout at
      // the top of the layout.
      return new MovieItemLayoutBinding((ConstraintLayout) rootView, blackShape, cardImgPoster,
          icBookmarkAction, icType, imgMoviePoster, imgMoviePosterLarge, imgMoviePosterMedium,
          imgMoviePosterRounded, infoLayout, layoutImdbRate, subtitleCover, subtitleCoverMedium,
          txtLastEpisode, txtMovieImdbRate, txtMovieTitle, txtMovieTitle2);
    }
    // Builds the error text from the last id tried. For instance, a missing txt_movie_title2 gives
    // a message ending in that id's full resource name, since it is checked last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
