/*
 * Binds the activity_player layout, whose root is a DrawerLayout, to 22 typed public fields, among
 * them a StyledPlayerView, ImageView buttons, CheckBoxes, an EditText, TextViews and several
 * nested layouts. inflate creates the tree and calls bind. bind checks 21 child ids one after
 * another in a fixed order and stops at the first missing one, throwing NullPointerException that
 * names it. The constructor is called only when every lookup succeeds, so each field of a built
 * binding is non-null. The remaining field, drawerLayout, is not looked up; it is the root itself.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.navigation.NavigationView;

public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Root of the inflated tree; the same object is also exposed through drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageView btnDecreaseSubtitleDiff;

  @NonNull
  public final ImageView btnDecreaseSubtitleSize;

  @NonNull
  public final ImageView btnIncreaseSubtitleDiff;

  @NonNull
  public final ImageView btnIncreaseSubtitleSize;

  @NonNull
  public final Button btnSelectSubtitleColor;

  @NonNull
  public final CardView cardSubtitleColor;

  @NonNull
  public final ConstraintLayout content;

  /**
   * Set from a cast of the root rather than from a child lookup, so it always refers to the same
   * view as rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CheckBox englishSubtitleCheckbox;

  @NonNull
  public final ConstraintLayout englishSubtitleLayout;

  @NonNull
  public final ConstraintLayout errorLayout;

  @NonNull
  public final ImageView icBackError;

  @NonNull
  public final ConstraintLayout icQuSyncSubtitle;

  @NonNull
  public final LinearLayout layoutTryAgain;

  @NonNull
  public final CheckBox persianSubtitleCheckbox;

  @NonNull
  public final ConstraintLayout persianSubtitleLayout;

  /**
   * The binding only holds this view; no player is created or attached here.
   */
  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final NavigationView subTitleNavView;

  @NonNull
  public final TextView txtScreenResizeMode;

  @NonNull
  public final TextView txtSubtitle;

  /**
   * Declared as EditText, so the view with this id must be an EditText for bind to succeed.
   */
  @NonNull
  public final EditText txtSubtitleDiff;

  @NonNull
  public final TextView txtSubtitleSize;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityPlayerBinding(@NonNull DrawerLayout rootView,
      @NonNull ImageView btnDecreaseSubtitleDiff, @NonNull ImageView btnDecreaseSubtitleSize,
      @NonNull ImageView btnIncreaseSubtitleDiff, @NonNull ImageView btnIncreaseSubtitleSize,
      @NonNull Button btnSelectSubtitleColor, @NonNull CardView cardSubtitleColor,
      @NonNull ConstraintLayout content, @NonNull DrawerLayout drawerLayout,
      @NonNull CheckBox englishSubtitleCheckbox, @NonNull ConstraintLayout englishSubtitleLayout,
      @NonNull ConstraintLayout errorLayout, @NonNull ImageView icBackError,
      @NonNull ConstraintLayout icQuSyncSubtitle, @NonNull LinearLayout layoutTryAgain,
      @NonNull CheckBox persianSubtitleCheckbox, @NonNull ConstraintLayout persianSubtitleLayout,
      @NonNull StyledPlayerView playerView, @NonNull NavigationView subTitleNavView,
      @NonNull TextView txtScreenResizeMode, @NonNull TextView txtSubtitle,
      @NonNull EditText txtSubtitleDiff, @NonNull TextView txtSubtitleSize) {
    this.rootView = rootView;
    this.btnDecreaseSubtitleDiff = btnDecreaseSubtitleDiff;
    this.btnDecreaseSubtitleSize = btnDecreaseSubtitleSize;
    this.btnIncreaseSubtitleDiff = btnIncreaseSubtitleDiff;
    this.btnIncreaseSubtitleSize = btnIncreaseSubtitleSize;
    this.btnSelectSubtitleColor = btnSelectSubtitleColor;
    this.cardSubtitleColor = cardSubtitleColor;
    this.content = content;
    this.drawerLayout = drawerLayout;
    this.englishSubtitleCheckbox = englishSubtitleCheckbox;
    this.englishSubtitleLayout = englishSubtitleLayout;
    this.errorLayout = errorLayout;
    this.icBackError = icBackError;
    this.icQuSyncSubtitle = icQuSyncSubtitle;
    this.layoutTryAgain = layoutTryAgain;
    this.persianSubtitleCheckbox = persianSubtitleCheckbox;
    this.persianSubtitleLayout = persianSubtitleLayout;
    this.playerView = playerView;
    this.subTitleNavView = subTitleNavView;
    this.txtScreenResizeMode = txtScreenResizeMode;
    this.txtSubtitle = txtSubtitle;
    this.txtSubtitleDiff = txtSubtitleDiff;
    this.txtSubtitleSize = txtSubtitleSize;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so layout parameters come from parent without adding the view; when
    // attachToParent is true the root is added explicitly before binding.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Lookups run in field order. For example, with btn_decrease_subtitle_diff present and
      // btn_decrease_subtitle_size absent, id is left at the second id and that name is reported.
      id = R.id.btn_decrease_subtitle_diff;
      ImageView btnDecreaseSubtitleDiff = ViewBindings.findChildViewById(rootView, id);
      if (btnDecreaseSubtitleDiff == null) {
        break missingId;
      }

      id = R.id.btn_decrease_subtitle_size;
      ImageView btnDecreaseSubtitleSize = ViewBindings.findChildViewById(rootView, id);
      if (btnDecreaseSubtitleSize == null) {
        break missingId;
      }

      id = R.id.btn_increase_subtitle_diff;
      ImageView btnIncreaseSubtitleDiff = ViewBindings.findChildViewById(rootView, id);
      if (btnIncreaseSubtitleDiff == null) {
        break missingId;
      }

      id = R.id.btn_increase_subtitle_size;
      ImageView btnIncreaseSubtitleSize = ViewBindings.findChildViewById(rootView, id);
      if (btnIncreaseSubtitleSize == null) {
        break missingId;
      }

      id = R.id.btn_select_subtitle_color;
      Button btnSelectSubtitleColor = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectSubtitleColor == null) {
        break missingId;
      }

      id = R.id.card_subtitle_color;
      CardView cardSubtitleColor = ViewBindings.findChildViewById(rootView, id);
      if (cardSubtitleColor == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself serves as drawerLayout, and the cast fails if
      // the root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.english_subtitle_checkbox;
      CheckBox englishSubtitleCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (englishSubtitleCheckbox == null) {
        break missingId;
      }

      id = R.id.english_subtitle_layout;
      ConstraintLayout englishSubtitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (englishSubtitleLayout == null) {
        break missingId;
      }

      id = R.id.error_layout;
      ConstraintLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.ic_back_error;
      ImageView icBackError = ViewBindings.findChildViewById(rootView, id);
      if (icBackError == null) {
        break missingId;
      }

      // If the view with this id is not a ConstraintLayout, the assignment throws
      // ClassCastException instead of breaking to missingId.
      id = R.id.ic_qu_sync_subtitle;
      ConstraintLayout icQuSyncSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (icQuSyncSubtitle == null) {
        break missingId;
      }

      id = R.id.layout_try_again;
      LinearLayout layoutTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (layoutTryAgain == null) {
        break missingId;
      }

      id = R.id.persian_subtitle_checkbox;
      CheckBox persianSubtitleCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (persianSubtitleCheckbox == null) {
        break missingId;
      }

      id = R.id.persian_subtitle_layout;
      ConstraintLayout persianSubtitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (persianSubtitleLayout == null) {
        break missingId;
      }

      // findChildViewById searches the descendants of the root, not the root itself, so
      // player_view may sit at any depth under the DrawerLayout.
      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.sub_title_nav_view;
      NavigationView subTitleNavView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleNavView == null) {
        break missingId;
      }

      id = R.id.txt_screen_resize_mode;
      TextView txtScreenResizeMode = ViewBindings.findChildViewById(rootView, id);
      if (txtScreenResizeMode == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txt_subtitle_diff;
      // The same type rule holds here: a plain TextView with this id would make the assignment to
      // EditText throw.
      EditText txtSubtitleDiff = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitleDiff == null) {
        break missingId;
      }

      id = R.id.txt_subtitle_size;
      TextView txtSubtitleSize = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitleSize == null) {
        break missingId;
      }

      // The root is cast again here for the rootView field; both rootView and drawerLayout end up
      // referencing the same DrawerLayout.
      return new ActivityPlayerBinding((DrawerLayout) rootView, btnDecreaseSubtitleDiff,
          btnDecreaseSubtitleSize, btnIncreaseSubtitleDiff, btnIncreaseSubtitleSize,
          btnSelectSubtitleColor, cardSubtitleColor, content, drawerLayout,
          englishSubtitleCheckbox, englishSubtitleLayout, errorLayout, icBackError,
          icQuSyncSubtitle, layoutTryAgain, persianSubtitleCheckbox, persianSubtitleLayout,
          playerView, subTitleNavView, txtScreenResizeMode, txtSubtitle, txtSubtitleDiff,
          txtSubtitleSize);
    }
    // Reached only after a break; id then holds the first id, in lookup order, that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
