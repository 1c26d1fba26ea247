/*
 * Gives typed access to a layout with a ConstraintLayout root and one TextView child, either by
 * inflating it or by binding a view that is already inflated. inflate always routes through bind,
 * which looks up the child by id and fails at once if it is absent.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrorel.movie.R;

public final class WinnerItemLayoutBinding {
  private final ConstraintLayout rootView;

  public final TextView txtWinner;

  private WinnerItemLayoutBinding(ConstraintLayout rootView, TextView txtWinner) {
    this.rootView = rootView;
    this.txtWinner = txtWinner;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WinnerItemLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WinnerItemLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.winner_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WinnerItemLayoutBinding bind(View rootView) {
    // Fails with the resource name of a required child view that is missing
    int id;
    // The labeled block lets a null lookup jump past the return to the shared throw below. At that
    // point id still holds the id that was not found, so the message can name the missing view.
    missingId: {
      id = R.id.txt_winner;
      TextView txtWinner = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtWinner == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new WinnerItemLayoutBinding((ConstraintLayout) rootView, txtWinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
