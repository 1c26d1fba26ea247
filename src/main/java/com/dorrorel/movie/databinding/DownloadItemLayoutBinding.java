/*
 * Binds download_item_layout, a ConstraintLayout row with title, type, speed, size and percent
 * labels, a RoundCornerProgressBar, a start/pause image and a cancel icon. The three-argument
 * inflate uses parent for layout params and attaches only when asked. bind checks all eight ids
 * before the constructor stores them. A missing id produces a NullPointerException whose message
 * carries that id's resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dorrorel.movie.R;

public final class DownloadItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundCornerProgressBar downloadProgress;

  @NonNull
  public final ImageView icCancel;

  /**
   * Bound as a plain ImageView, not an ImageButton, so the layout must declare an ImageView or
   * subclass under img_start_pause_download.
   */
  @NonNull
  public final ImageView imgStartPauseDownload;

  /**
   * Progress is exposed through two separate labels, one for size and one for percent, plus the
   * bar; the binding only holds references and sets no values.
   */
  @NonNull
  public final TextView txtDownloadProgressBySize;

  @NonNull
  public final TextView txtDownloadProgressPercent;

  @NonNull
  public final TextView txtDownloadSpeed;

  @NonNull
  public final TextView txtDownloadType;

  /**
   * txt_title also appears in other layouts in this package. The lookup searches under this
   * rootView only, so it resolves to this row's own label.
   */
  @NonNull
  public final TextView txtTitle;

  private DownloadItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundCornerProgressBar downloadProgress, @NonNull ImageView icCancel,
      @NonNull ImageView imgStartPauseDownload, @NonNull TextView txtDownloadProgressBySize,
      @NonNull TextView txtDownloadProgressPercent, @NonNull TextView txtDownloadSpeed,
      @NonNull TextView txtDownloadType, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.icCancel = icCancel;
    this.imgStartPauseDownload = imgStartPauseDownload;
    this.txtDownloadProgressBySize = txtDownloadProgressBySize;
    this.txtDownloadProgressPercent = txtDownloadProgressPercent;
    this.txtDownloadSpeed = txtDownloadSpeed;
    this.txtDownloadType = txtDownloadType;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.download_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is written before its lookup. Example: if txt_download_speed is missing, the first
    // five views are found, id holds txt_download_speed at the break, and txt_download_type and
    // txt_title are skipped.
    missingId: {
      id = R.id.download_progress;
      RoundCornerProgressBar downloadProgress = (RoundCornerProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.ic_cancel;
      ImageView icCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icCancel == null) {
        break missingId;
      }

      id = R.id.img_start_pause_download;
      ImageView imgStartPauseDownload = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgStartPauseDownload == null) {
        break missingId;
      }

      id = R.id.txt_download_progress_by_size;
      TextView txtDownloadProgressBySize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadProgressBySize == null) {
        break missingId;
      }

      id = R.id.txt_download_progress_percent;
      TextView txtDownloadProgressPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadProgressPercent == null) {
        break missingId;
      }

      id = R.id.txt_download_speed;
      TextView txtDownloadSpeed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadSpeed == null) {
        break missingId;
      }

      id = R.id.txt_download_type;
      TextView txtDownloadType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadType == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DownloadItemLayoutBinding((ConstraintLayout) rootView, downloadProgress, icCancel,
          imgStartPauseDownload, txtDownloadProgressBySize, txtDownloadProgressPercent,
          txtDownloadSpeed, txtDownloadType, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
