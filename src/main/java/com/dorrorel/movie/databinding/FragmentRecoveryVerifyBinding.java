/*
 * Holds typed references to the four id'd views of the fragment_recovery_verify layout, so callers
 * look each one up only once. Both inflate overloads build the view tree and hand its root to
 * bind. bind resolves each view in a fixed order and builds the holder only when every one is
 * found. Otherwise it throws, naming the first id that was missing. All references are final, so a
 * binding stays tied to the one tree it was built from.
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

public final class FragmentRecoveryVerifyBinding {
  /**
   * Root of the bound tree, reachable only through getRoot. bind casts it to ConstraintLayout, so
   * a layout whose top view has another type fails there with ClassCastException.
   */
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

  private FragmentRecoveryVerifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnBack, @NonNull TextView btnResendCode,
      @NonNull PinView edtPhoneVerificationCode, @NonNull TextView txtVerifyPhone) {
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
  public static FragmentRecoveryVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecoveryVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root; a non-null parent only supplies
    // the root's layout parameters. Attaching happens below through addView. Calling with
    // attachToParent true and a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_recovery_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecoveryVerifyBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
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
      PinView edtPhoneVerificationCode = (PinView) ViewBindings.findChildViewById(rootView, id);
      if (edtPhoneVerificationCode == null) {
        break missingId;
      }

      id = R.id.txt_verify_phone;
      TextView txtVerifyPhone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtVerifyPhone == null) {
        break missingId;
      }

      return new FragmentRecoveryVerifyBinding((ConstraintLayout) rootView, btnBack, btnResendCode,
          edtPhoneVerificationCode, txtVerifyPhone);
    }
    // This line is reached only through a break, so id still holds the first lookup that came back
    // null. getResourceName turns that int into a readable package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
