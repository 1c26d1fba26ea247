/*
 * Holds typed references to the views of the canceled_download_item_layout resource: a
 * ConstraintLayout root with two ImageViews and three TextViews. Callers get an instance through
 * inflate, which builds the view tree and passes it to bind, or they call bind on a tree they
 * already have. bind looks up each required child by id in a fixed order and either returns a
 * binding or throws naming the first id it could not find.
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

public final class CanceledDownloadItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icCancel;

  @NonNull
  public final ImageView icRefresh;

  @NonNull
  public final TextView txtDownloadType;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtTotalSize;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private CanceledDownloadItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icCancel, @NonNull ImageView icRefresh,
      @NonNull TextView txtDownloadType, @NonNull TextView txtTitle,
      @NonNull TextView txtTotalSize) {
    this.rootView = rootView;
    this.icCancel = icCancel;
    this.icRefresh = icRefresh;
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
  public static CanceledDownloadItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without layout params from a container and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CanceledDownloadItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns this layout's own root; with true it
    // would return the parent, which bind could not cast. The parent is still passed so the root
    // gets matching layout params.
    View root = inflater.inflate(R.layout.canceled_download_item_layout, parent, false);
    if (attachToParent) {
      // An attachToParent of true needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CanceledDownloadItemLayoutBinding bind(@NonNull View rootView) {
    // On break, id holds the first required view that was not found.
    int id;
    missingId: {
      id = R.id.ic_cancel;
      ImageView icCancel = ViewBindings.findChildViewById(rootView, id);
      if (icCancel == null) {
        break missingId;
      }

      id = R.id.ic_refresh;
      ImageView icRefresh = ViewBindings.findChildViewById(rootView, id);
      if (icRefresh == null) {
        break missingId;
      }

      id = R.id.txt_download_type;
      TextView txtDownloadType = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadType == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_total_size;
      TextView txtTotalSize = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalSize == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new CanceledDownloadItemLayoutBinding((ConstraintLayout) rootView, icCancel, icRefresh,
          txtDownloadType, txtTitle, txtTotalSize);
    }
    // Turns the failed id into its full resource name for the message. For example, if ic_cancel
    // is found but ic_refresh is not, id still holds R.id.ic_refresh here, and the three text
    // views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
