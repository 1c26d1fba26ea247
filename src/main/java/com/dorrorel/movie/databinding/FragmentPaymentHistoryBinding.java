/*
 * Gives typed access to the views of the fragment_payment_history layout: a ConstraintLayout root
 * with an action bar card, a back icon and a TextView. The inflate overloads create the tree and
 * pass it to bind. bind looks up the three children in order and builds an instance only when all
 * of them are present, otherwise it throws.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentPaymentHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final TextView txtPaymentHistory;

  private FragmentPaymentHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView actionBar, @NonNull ImageView icBack,
      @NonNull TextView txtPaymentHistory) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.icBack = icBack;
    this.txtPaymentHistory = txtPaymentHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so attaching never happens inside inflate; the explicit addView
    // below does it, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentHistoryBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the missing view. If ic_back
    // is absent, the message names ic_back and txt_payment_history is never checked.
    int id;
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.txt_payment_history;
      TextView txtPaymentHistory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPaymentHistory == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentPaymentHistoryBinding((ConstraintLayout) rootView, actionBar, icBack,
          txtPaymentHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name from the
    // line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
