/*
 * Gives typed access to a verification layout under a ConstraintLayout root: a back LinearLayout,
 * a resend TextView, a PinView input and a TextView for the phone prompt. Both inflate overloads
 * create the views and hand the root to bind. bind requires all four children in a set order and
 * otherwise throws an exception naming the first missing one. The result is immutable; callers
 * read the views from its public final fields.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrorel.movie.R;
import com.chaos.view.PinView;

public final class FragmentVerifyBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnBack;

  @NonNull
  public final TextView btnResendCode;

  @NonNull
  public final PinView edtPhoneVerificationCode;

  @NonNull
  public final TextView txtVerifyPhone;

  private FragmentVerifyBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnBack,
      @NonNull TextView btnResendCode, @NonNull PinView edtPhoneVerificationCode,
      @NonNull TextView txtVerifyPhone) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnResendCode = btnResendCode;
    this.edtPhoneVerificationCode = edtPhoneVerificationCode;
    this.txtVerifyPhone = txtVerifyPhone;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the view tree with no parent, so it stays unattached until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, the inflated root, not the parent, is returned and bound. A
    // non-null parent still provides layout params, but attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be named in the error.
    int id;
    // The lookups run btn_back, btn_resend_code, edt_phone_verification_code, txt_verify_phone.
    // For example, a missing PinView stops the search at the third step: id equals
    // R.id.edt_phone_verification_code, and the error names it.
    missingId: {
      id = R.id.btn_back;
      LinearLayout btnBack = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_resend_code;
      TextView btnResendCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnResendCode == null) {
        break missingId;
      }

      id = R.id.edt_phone_verification_code;
      // The cast assumes the view under this id is a PinView; any other type makes this line throw
      // ClassCastException.
      PinView edtPhoneVerificationCode = (PinView) ViewBindings.findChildViewById(rootView, id);
      if (edtPhoneVerificationCode == null) {
        break missingId;
      }

      id = R.id.txt_verify_phone;
      TextView txtVerifyPhone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtVerifyPhone == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new FragmentVerifyBinding((ConstraintLayout) rootView, btnBack, btnResendCode,
          edtPhoneVerificationCode, txtVerifyPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
