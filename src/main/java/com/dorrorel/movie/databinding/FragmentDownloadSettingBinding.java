/*
 * Gives typed access to the root and six child views of the fragment_download_setting layout, so
 * callers need no lookups or casts of their own. inflate builds the view tree and passes it to
 * bind. Callers can also call bind directly on a tree they already have. bind finds every required
 * child by id before it runs the private constructor, so a returned binding never holds a null
 * field. getRoot returns the top view so the caller can display it or hand it to the host.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dorrorel.movie.R;

public final class FragmentDownloadSettingBinding {
  /**
   * The top of the bound tree, reachable only through getRoot; its type is fixed by the cast in
   * bind, so a root of any other kind never gets this far.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final Button btnSaveSettings;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final RadioButton radioDownloadAdm;

  @NonNull
  public final RadioButton radioDownloadLocally;

  @NonNull
  public final RadioButton radioDownloadOthers;

  private FragmentDownloadSettingBinding(@NonNull LinearLayout rootView,
      @NonNull CardView actionBar, @NonNull Button btnSaveSettings, @NonNull ImageView icBack,
      @NonNull RadioButton radioDownloadAdm, @NonNull RadioButton radioDownloadLocally,
      @NonNull RadioButton radioDownloadOthers) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnSaveSettings = btnSaveSettings;
    this.icBack = icBack;
    this.radioDownloadAdm = radioDownloadAdm;
    this.radioDownloadLocally = radioDownloadLocally;
    this.radioDownloadOthers = radioDownloadOthers;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the inflated root is standalone and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is used only to size the root's layout
    // params. If attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_download_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every failed lookup leaves this block with id still set to that view. If several views are
    // missing, only the first in this order is reported. Reaching the return means all six were
    // found.
    missingId: {
      id = R.id.action_bar;
      // The cast is unchecked at compile time: a view that has this id but is not a CardView
      // throws ClassCastException here rather than the missing-view error below.
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btn_save_settings;
      Button btnSaveSettings = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSaveSettings == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.radio_download_adm;
      RadioButton radioDownloadAdm = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioDownloadAdm == null) {
        break missingId;
      }

      id = R.id.radio_download_locally;
      RadioButton radioDownloadLocally = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioDownloadLocally == null) {
        break missingId;
      }

      id = R.id.radio_download_others;
      RadioButton radioDownloadOthers = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioDownloadOthers == null) {
        break missingId;
      }

      // The root passed to bind must itself be a LinearLayout, or this cast fails after every
      // child lookup has already succeeded.
      return new FragmentDownloadSettingBinding((LinearLayout) rootView, actionBar,
          btnSaveSettings, icBack, radioDownloadAdm, radioDownloadLocally, radioDownloadOthers);
    }
    // getResourceName turns the int id into a readable name. For example, a missing save button
    // gives a message ending in id/btn_save_settings.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
