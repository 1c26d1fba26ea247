/*
 * Holds typed references to the ten id'd views of the fragment_resolve_filter layout: an action
 * bar, five buttons, a code EditText, a back icon, a container and a text view. inflate produces
 * the tree, and bind resolves each view in a fixed order. The holder is constructed only when all
 * ten views are present. A missing view makes bind throw, naming the first absent id. Each
 * reference is final and points into the tree passed to bind.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dorrorel.movie.R;

public final class FragmentResolveFilterBinding {
  /**
   * Root of the tree, available only through getRoot. It must be a LinearLayout, because bind
   * casts the passed root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView actionBar;

  /**
   * The five Button fields are distinct views resolved by their own ids. The holder itself
   * attaches no listeners or behavior to them.
   */
  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnEmail;

  @NonNull
  public final Button btnEnterCode;

  @NonNull
  public final Button btnTelegram;

  @NonNull
  public final Button btnZlink;

  @NonNull
  public final EditText edtActiveCode;

  @NonNull
  public final ImageView icBack;

  /**
   * The LinearLayout with id layout_code is bound here on its own, separately from the EditText
   * with id edt_active_code. It is looked up by its own id like every other view.
   */
  @NonNull
  public final LinearLayout layoutCode;

  @NonNull
  public final TextView txtContent;

  private FragmentResolveFilterBinding(@NonNull LinearLayout rootView,
      @NonNull CardView actionBar, @NonNull Button btnAccept, @NonNull Button btnEmail,
      @NonNull Button btnEnterCode, @NonNull Button btnTelegram, @NonNull Button btnZlink,
      @NonNull EditText edtActiveCode, @NonNull ImageView icBack, @NonNull LinearLayout layoutCode,
      @NonNull TextView txtContent) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnAccept = btnAccept;
    this.btnEmail = btnEmail;
    this.btnEnterCode = btnEnterCode;
    this.btnTelegram = btnTelegram;
    this.btnZlink = btnZlink;
    this.edtActiveCode = edtActiveCode;
    this.icBack = icBack;
    this.layoutCode = layoutCode;
    this.txtContent = txtContent;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResolveFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResolveFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets a non-null parent provide layout parameters. The
    // conditional addView below attaches the root only when requested, and it throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_resolve_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResolveFilterBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      // The order of these lookups matches the constructor's parameter order. It also decides
      // which id an error reports when several views are missing.
      id = R.id.btn_accept;
      Button btnAccept = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btn_email;
      Button btnEmail = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.btn_enter_code;
      Button btnEnterCode = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnEnterCode == null) {
        break missingId;
      }

      id = R.id.btn_telegram;
      Button btnTelegram = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTelegram == null) {
        break missingId;
      }

      id = R.id.btn_zlink;
      Button btnZlink = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnZlink == null) {
        break missingId;
      }

      // For example, if all five buttons are found but edt_active_code is missing, id equals
      // R.id.edt_active_code when the block breaks. ic_back, layout_code and txt_content are then
      // never searched.
      id = R.id.edt_active_code;
      EditText edtActiveCode = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtActiveCode == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.layout_code;
      LinearLayout layoutCode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCode == null) {
        break missingId;
      }

      id = R.id.txt_content;
      TextView txtContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed, so no field of the holder is null.
      return new FragmentResolveFilterBinding((LinearLayout) rootView, actionBar, btnAccept,
          btnEmail, btnEnterCode, btnTelegram, btnZlink, edtActiveCode, icBack, layoutCode,
          txtContent);
    }
    // Only break paths arrive here. getResourceName expands the failing id into its
    // package-qualified name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
