/*
 * Binds download_dialog_layout, a LinearLayout holding a cancel Button, a RoundCornerProgressBar
 * and a progress TextView. bind resolves the three children in that order and returns a binding
 * only if all are present. Otherwise it throws NullPointerException carrying the resource name of
 * the first missing id.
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
import androidx.viewbinding.ViewBinding;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dorrorel.movie.R;

public final class DownloadDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * The found view is cast to the akexorcist RoundCornerProgressBar class, so the layout must
   * declare that type, or a subclass, under download_progress.
   */
  @NonNull
  public final RoundCornerProgressBar downloadProgress;

  @NonNull
  public final TextView txtDownloadProgress;

  private DownloadDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull RoundCornerProgressBar downloadProgress, @NonNull TextView txtDownloadProgress) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.downloadProgress = downloadProgress;
    this.txtDownloadProgress = txtDownloadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; with attachToParent true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.download_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is btn_cancel, then download_progress, then txt_download_progress, which
    // decides which id the exception names when several are missing.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.download_progress;
      RoundCornerProgressBar downloadProgress = (RoundCornerProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.txt_download_progress;
      TextView txtDownloadProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadProgress == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast fails with ClassCastException.
      return new DownloadDialogLayoutBinding((LinearLayout) rootView, btnCancel, downloadProgress,
          txtDownloadProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
