/*
 * Binds donate_fragment_layout, a LinearLayout root with a CardView action bar, a back icon, an
 * amount EditText, a rules CheckBox and a donate Button. inflate builds the tree and bind looks up
 * the five children by id in declaration order. The first missing view stops the lookup and is
 * reported by resource name in a NullPointerException.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class DonateFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * action_bar is a CardView in this layout, while the player control binding casts a view under
   * the same id name to ConstraintLayout. Each binding casts to the type declared in its own
   * layout.
   */
  @NonNull
  public final CardView actionBar;

  @NonNull
  public final Button btnDonate;

  @NonNull
  public final CheckBox checkboxAcceptRules;

  @NonNull
  public final EditText edtDonateAmount;

  @NonNull
  public final ImageView icBack;

  private DonateFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardView actionBar, @NonNull Button btnDonate,
      @NonNull CheckBox checkboxAcceptRules, @NonNull EditText edtDonateAmount,
      @NonNull ImageView icBack) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnDonate = btnDonate;
    this.checkboxAcceptRules = checkboxAcceptRules;
    this.edtDonateAmount = edtDonateAmount;
    this.icBack = icBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DonateFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DonateFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null; it also provides the layout params for
    // the inflated root.
    View root = inflater.inflate(R.layout.donate_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DonateFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Example: if checkbox_accept_rules is absent, action_bar and btn_donate are found, id is set
    // to checkbox_accept_rules, and the break skips the return. edt_donate_amount and ic_back are
    // then never searched.
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btn_donate;
      Button btnDonate = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDonate == null) {
        break missingId;
      }

      id = R.id.checkbox_accept_rules;
      CheckBox checkboxAcceptRules = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkboxAcceptRules == null) {
        break missingId;
      }

      id = R.id.edt_donate_amount;
      EditText edtDonateAmount = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtDonateAmount == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other type throws ClassCastException here.
      return new DonateFragmentLayoutBinding((LinearLayout) rootView, actionBar, btnDonate,
          checkboxAcceptRules, edtDonateAmount, icBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
