/*
 * Binds completed_download_item_layout, a ConstraintLayout with one ImageView and three TextViews.
 * It uses the same ids as CanceledDownloadItemLayoutBinding except ic_refresh. inflate builds the
 * tree and hands it to bind, which checks ic_cancel, txt_download_type, txt_title and
 * txt_total_size in that order and throws naming the first that is absent.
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

import com.dorrorel.movie.R;

public final class CompletedDownloadItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icCancel;

  @NonNull
  public final TextView txtDownloadType;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtTotalSize;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private CompletedDownloadItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icCancel, @NonNull TextView txtDownloadType,
      @NonNull TextView txtTitle, @NonNull TextView txtTotalSize) {
    this.rootView = rootView;
    this.icCancel = icCancel;
    this.txtDownloadType = txtDownloadType;
    this.txtTitle = txtTitle;
    this.txtTotalSize = txtTotalSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompletedDownloadItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompletedDownloadItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false means the call returns the inflated row root. With true it would
    // return the parent, which bind could not cast to ConstraintLayout.
    View root = inflater.inflate(R.layout.completed_download_item_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompletedDownloadItemLayoutBinding bind(@NonNull View rootView) {
    // On break, id holds the first required view that was not found.
    int id;
    missingId: {
      id = R.id.ic_cancel;
      // If ic_cancel is missing, id still holds R.id.ic_cancel at the break, and the other three
      // lookups never run.
      ImageView icCancel = ViewBindings.findChildViewById(rootView, id);
      if (icCancel == null) {
        break missingId;
      }

      id = R.id.txt_download_type;
      TextView txtDownloadType = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadType == null) {
        break missingId;
      }

      id = R.id.txt_title;
      // Only reached after ic_cancel and txt_download_type were found, so a miss here reports
      // txt_title.
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_total_size;
      TextView txtTotalSize = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalSize == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other type throws ClassCastException.
      return new CompletedDownloadItemLayoutBinding((ConstraintLayout) rootView, icCancel,
          txtDownloadType, txtTitle, txtTotalSize);
    }
    // The full resource name of the first missing id, used as the message suffix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
