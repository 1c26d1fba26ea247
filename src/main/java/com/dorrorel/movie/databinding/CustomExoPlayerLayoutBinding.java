/*
 * Binds custom_exo_player_layout, a ConstraintLayout player overlay with eighteen required
 * children. They include ExoPlayer's DefaultTimeBar, duration and position texts, play/pause,
 * rewind, fast-forward and settings controls, back, title, resize, rotation, subtitle and
 * screen-size icons, and three grouping layouts. inflate builds the tree and passes it to bind,
 * which checks the ids in alphabetical order, stops at the first one absent and throws naming it.
 * When all are found, the private constructor stores them in public final fields alongside the
 * root.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;
import com.google.android.exoplayer2.ui.DefaultTimeBar;

public final class CustomExoPlayerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actionBar;

  @NonNull
  public final ImageView btnDecreaseScreen;

  @NonNull
  public final ImageView btnIncreaseScreen;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageView exoFfwd;

  /**
   * Declared as ImageButton, unlike the ImageView used for exo_ffwd and exo_rew, so the widget at
   * exo_play_pause must be an ImageButton or a subclass.
   */
  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageView exoRew;

  @NonNull
  public final ImageButton exoSettings;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icChangeResize;

  @NonNull
  public final ImageView icChangeScreenRotation;

  @NonNull
  public final ImageView icPlayPause;

  @NonNull
  public final ImageView icSubtitle;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutVideoProgress;

  @NonNull
  public final TextView txtTitle;

  /**
   * Takes the root plus eighteen views in the order bind checks them. Swapping two arguments of
   * the same type, such as two ImageViews, would still compile, so the call in bind must match
   * this list exactly.
   */
  private CustomExoPlayerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionBar, @NonNull ImageView btnDecreaseScreen,
      @NonNull ImageView btnIncreaseScreen, @NonNull TextView exoDuration,
      @NonNull ImageView exoFfwd, @NonNull ImageButton exoPlayPause,
      @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress,
      @NonNull ImageView exoRew, @NonNull ImageButton exoSettings, @NonNull ImageView icBack,
      @NonNull ImageView icChangeResize, @NonNull ImageView icChangeScreenRotation,
      @NonNull ImageView icPlayPause, @NonNull ImageView icSubtitle,
      @NonNull LinearLayout layoutActions, @NonNull LinearLayout layoutVideoProgress,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnDecreaseScreen = btnDecreaseScreen;
    this.btnIncreaseScreen = btnIncreaseScreen;
    this.exoDuration = exoDuration;
    this.exoFfwd = exoFfwd;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoRew = exoRew;
    this.exoSettings = exoSettings;
    this.icBack = icBack;
    this.icChangeResize = icChangeResize;
    this.icChangeScreenRotation = icChangeScreenRotation;
    this.icPlayPause = icPlayPause;
    this.icSubtitle = icSubtitle;
    this.layoutActions = layoutActions;
    this.layoutVideoProgress = layoutVideoProgress;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomExoPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomExoPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is this layout's root. The parent, if given,
    // only sets its layout params.
    View root = inflater.inflate(R.layout.custom_exo_player_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomExoPlayerLayoutBinding bind(@NonNull View rootView) {
    // On break, id holds the first required view that was not found.
    int id;
    missingId: {
      id = R.id.action_bar;
      // Every step sets id before its search so that a miss reports the right name; a skipped
      // assignment would blame the previous view.
      ConstraintLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btn_decrease_screen;
      ImageView btnDecreaseScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnDecreaseScreen == null) {
        break missingId;
      }

      id = R.id.btn_increase_screen;
      ImageView btnIncreaseScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnIncreaseScreen == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_ffwd;
      ImageView exoFfwd = ViewBindings.findChildViewById(rootView, id);
      if (exoFfwd == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      // A view of another type here yields ClassCastException at the assignment, before the null
      // check is reached.
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      // This id and exo_settings come from net.dorrorel.movie.R, not the imported com.dorrorel.movie.R.
      // The lookup uses whatever value that class holds, and a miss is reported like any other.
      id = net.dorrorel.movie.R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_rew;
      ImageView exoRew = ViewBindings.findChildViewById(rootView, id);
      if (exoRew == null) {
        break missingId;
      }

      id = net.dorrorel.movie.R.id.exo_settings;
      // exo_settings is the tenth check. If it is missing, ic_back and every later id are never
      // searched.
      ImageButton exoSettings = ViewBindings.findChildViewById(rootView, id);
      if (exoSettings == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_change_resize;
      ImageView icChangeResize = ViewBindings.findChildViewById(rootView, id);
      if (icChangeResize == null) {
        break missingId;
      }

      id = R.id.ic_change_screen_rotation;
      ImageView icChangeScreenRotation = ViewBindings.findChildViewById(rootView, id);
      if (icChangeScreenRotation == null) {
        break missingId;
      }

      id = R.id.ic_play_pause;
      ImageView icPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (icPlayPause == null) {
        break missingId;
      }

      id = R.id.ic_subtitle;
      ImageView icSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (icSubtitle == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layout_video_progress;
      LinearLayout layoutVideoProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoProgress == null) {
        break missingId;
      }

      id = R.id.txt_title;
      // This is the last of eighteen lookups; reaching it means the seventeen before it all
      // succeeded.
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of the layout.
      return new CustomExoPlayerLayoutBinding((ConstraintLayout) rootView, actionBar,
          btnDecreaseScreen, btnIncreaseScreen, exoDuration, exoFfwd, exoPlayPause, exoPosition,
          exoProgress, exoRew, exoSettings, icBack, icChangeResize, icChangeScreenRotation,
          icPlayPause, icSubtitle, layoutActions, layoutVideoProgress, txtTitle);
    }
    // getResourceName turns the failed id, including the two taken from the other R class, into
    // its full resource name. It throws its own NotFoundException if the id is not in the app's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
