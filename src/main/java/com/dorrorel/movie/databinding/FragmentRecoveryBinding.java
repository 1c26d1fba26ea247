/*
 * Gives typed access to the views of the fragment_recovery layout, whose root is a
 * ConstraintLayout. The children are a Button, three EditTexts for phone, password and password
 * confirmation, a LinearLayout, and a limit TextView for each of those three fields. Both inflate
 * overloads create the tree and pass its root to bind. bind resolves the eight children in a fixed
 * order and builds an instance only when all are present. It throws at the first missing one, so a
 * caller never sees a binding with a null field.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class FragmentRecoveryBinding implements ViewBinding {
  /**
   * The view passed to bind, held as a ConstraintLayout; getRoot returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Button cast in bind also accepts any subclass of Button declared under this id.
   */
  @NonNull
  public final Button btnRecovery;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final EditText edtPasswordConfirm;

  @NonNull
  public final EditText edtPhone;

  @NonNull
  public final LinearLayout layoutLogin;

  @NonNull
  public final TextView txtPasswordConfirmLimit;

  @NonNull
  public final TextView txtPasswordLimit;

  @NonNull
  public final TextView txtPhoneLimit;

  private FragmentRecoveryBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRecovery,
      @NonNull EditText edtPassword, @NonNull EditText edtPasswordConfirm,
      @NonNull EditText edtPhone, @NonNull LinearLayout layoutLogin,
      @NonNull TextView txtPasswordConfirmLimit, @NonNull TextView txtPasswordLimit,
      @NonNull TextView txtPhoneLimit) {
    this.rootView = rootView;
    this.btnRecovery = btnRecovery;
    this.edtPassword = edtPassword;
    this.edtPasswordConfirm = edtPasswordConfirm;
    this.edtPhone = edtPhone;
    this.layoutLogin = layoutLogin;
    this.txtPasswordConfirmLimit = txtPasswordConfirmLimit;
    this.txtPasswordLimit = txtPasswordLimit;
    this.txtPhoneLimit = txtPhoneLimit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is created without container layout params and remains detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only supplies layout params. When
    // attachToParent is true, the following addView needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_recovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecoveryBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.btn_recovery;
      Button btnRecovery = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnRecovery == null) {
        break missingId;
      }

      id = R.id.edt_password;
      // An EditText cast fails with ClassCastException if the view with this id is a plain
      // TextView. A TextView cast, as used for the limit labels, accepts an EditText because
      // EditText extends TextView.
      EditText edtPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.edt_password_confirm;
      EditText edtPasswordConfirm = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.edt_phone;
      EditText edtPhone = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtPhone == null) {
        break missingId;
      }

      id = R.id.layout_login;
      LinearLayout layoutLogin = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutLogin == null) {
        break missingId;
      }

      id = R.id.txt_password_confirm_limit;
      TextView txtPasswordConfirmLimit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordConfirmLimit == null) {
        break missingId;
      }

      id = R.id.txt_password_limit;
      TextView txtPasswordLimit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordLimit == null) {
        break missingId;
      }

      id = R.id.txt_phone_limit;
      TextView txtPhoneLimit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPhoneLimit == null) {
        break missingId;
      }

      // This is reached only after all eight lookups succeed. For example, if btn_recovery and
      // edt_password are present but edt_password_confirm is missing, the third check breaks out
      // and the message names edt_password_confirm.
      return new FragmentRecoveryBinding((ConstraintLayout) rootView, btnRecovery, edtPassword,
          edtPasswordConfirm, edtPhone, layoutLogin, txtPasswordConfirmLimit, txtPasswordLimit,
          txtPhoneLimit);
    }
    // The message reads like "Missing required view with ID: com.dorrorel.movie:id/edt_phone".
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException carrying the resource name from the
    // line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
