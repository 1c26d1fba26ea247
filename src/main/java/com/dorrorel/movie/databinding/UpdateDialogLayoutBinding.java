/*
 * Inflates the update_dialog_layout resource and keeps typed references to its root LinearLayout
 * and four children: a Button, a RecyclerView and two TextViews. Both inflate overloads build the
 * tree and pass it to bind. bind resolves the children in the order btn_download,
 * recycler_download, txt_title, txt_whats_new, and stops at the first id not found. It then throws
 * a NullPointerException naming that id, so any instance it returns has every field non-null.
 */
package com.dorrorel.movie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

/** UpdateDialogLayoutBinding.java */
public final class UpdateDialogLayoutBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final Button btnDownload;

  @NonNull public final RecyclerView recyclerDownload;

  @NonNull public final TextView txtTitle;

  @NonNull public final TextView txtWhatsNew;

  /**
   * Private, so instances come only from bind, which has already confirmed that each argument is
   * non-null.
   */
  private UpdateDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnDownload,
      @NonNull RecyclerView recyclerDownload, @NonNull TextView txtTitle,
      @NonNull TextView txtWhatsNew) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.recyclerDownload = recyclerDownload;
    this.txtTitle = txtTitle;
    this.txtWhatsNew = txtWhatsNew;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the LinearLayout root expected by
    // bind; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.update_dialog_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_download;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.recycler_download;
      RecyclerView recyclerDownload = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDownload == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // If txt_title is missing, this lookup never runs, so a layout that lacks both text views
      // reports only txt_title.
      id = R.id.txt_whats_new;
      TextView txtWhatsNew = ViewBindings.findChildViewById(rootView, id);
      if (txtWhatsNew == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; another root type throws
      // ClassCastException.
      return new UpdateDialogLayoutBinding((LinearLayout) rootView, btnDownload, recyclerDownload,
          txtTitle, txtWhatsNew);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
