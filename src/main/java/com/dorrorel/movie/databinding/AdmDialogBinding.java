/*
 * Inflates or wraps the adm_dialog layout and exposes typed references to its title text and four
 * buttons. Both inflate overloads end in bind, which looks up every required child by id and then
 * builds the holder through the private constructor. A binding therefore exists only if all five
 * views were found. The root must be a LinearLayout because bind casts it. Every field is final
 * and set once, so callers read the views directly for as long as that view tree lives.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrorel.movie.R;

public final class AdmDialogBinding {
  /**
   * Root of the inflated tree, kept private and reachable only through getRoot; it is the same
   * object that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChangeDownloadType;

  @NonNull
  public final Button btnDownloadFromBazaar;

  @NonNull
  public final Button btnDownloadFromGooglePlay;

  @NonNull
  public final Button btnDownloadFromMyket;

  @NonNull
  public final TextView txtTitle;

  private AdmDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnChangeDownloadType, @NonNull Button btnDownloadFromBazaar,
      @NonNull Button btnDownloadFromGooglePlay, @NonNull Button btnDownloadFromMyket,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnChangeDownloadType = btnChangeDownloadType;
    this.btnDownloadFromBazaar = btnDownloadFromBazaar;
    this.btnDownloadFromGooglePlay = btnDownloadFromGooglePlay;
    this.btnDownloadFromMyket = btnDownloadFromMyket;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so that bind receives the layout's own root; a given
    // parent only supplies layout params. If attachToParent is true, parent must be non-null,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.adm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdmDialogBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_change_download_type;
      Button btnChangeDownloadType = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeDownloadType == null) {
        break missingId;
      }

      id = R.id.btn_download_from_bazaar;
      Button btnDownloadFromBazaar = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadFromBazaar == null) {
        break missingId;
      }

      id = R.id.btn_download_from_google_play;
      Button btnDownloadFromGooglePlay = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadFromGooglePlay == null) {
        break missingId;
      }

      id = R.id.btn_download_from_myket;
      Button btnDownloadFromMyket = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadFromMyket == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a view whose root is not a
      // LinearLayout, even when every child id was found.
      return new AdmDialogBinding((LinearLayout) rootView, btnChangeDownloadType,
          btnDownloadFromBazaar, btnDownloadFromGooglePlay, btnDownloadFromMyket, txtTitle);
    }
    // id still holds the lookup that failed. For example, if the fourth download button is absent,
    // the first three checks pass and the error names <package>:id/btn_download_from_myket.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
