/*
 * Binds a dialog layout whose root is a LinearLayout holding a title and three download buttons.
 * Callers inflate it here or pass an existing root to bind. bind finds the four children in order
 * and stops at the first absent one with a NullPointerException carrying that id's name. Only a
 * fully resolved tree yields an instance.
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

public final class MxPlayerDialogBinding {
  /**
   * The root type is LinearLayout, so getRoot returns that type and bind casts to it rather than
   * to ConstraintLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three button fields are all required, and each must be a Button or a subclass, because the
   * typed lookup in bind casts to that class.
   */
  @NonNull
  public final Button btnDownloadFromBazaar;

  @NonNull
  public final Button btnDownloadFromGooglePlay;

  @NonNull
  public final Button btnDownloadFromMyket;

  @NonNull
  public final TextView txtTitle;

  private MxPlayerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDownloadFromBazaar, @NonNull Button btnDownloadFromGooglePlay,
      @NonNull Button btnDownloadFromMyket, @NonNull TextView txtTitle) {
    this.rootView = rootView;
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
  public static MxPlayerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false; the dialog root returned this way
    // belongs to no parent yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MxPlayerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left out of the inflater call; attachToParent is honored only by the
    // addView branch below.
    View root = inflater.inflate(R.layout.mx_player_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MxPlayerDialogBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // The buttons are checked before txt_title, so a layout missing both a button and the title
      // reports the button.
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

      // The final cast requires the layout's top element to be a LinearLayout; with any other root
      // this throws ClassCastException.
      return new MxPlayerDialogBinding((LinearLayout) rootView, btnDownloadFromBazaar,
          btnDownloadFromGooglePlay, btnDownloadFromMyket, txtTitle);
    }
    // Reached only through a break, with id equal to the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
