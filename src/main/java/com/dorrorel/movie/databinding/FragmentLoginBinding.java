/*
 * Binds the fragment_login layout: a ConstraintLayout root holding a button, a checkbox, two edit
 * fields, an inner LinearLayout and five text views. inflate produces the tree and hands it to
 * bind. bind walks the ten required ids in a fixed sequence and stops at the first that is absent.
 * The private constructor is reached only when every lookup succeeds, so no public field is ever
 * null. The binding only holds references: it sets no listeners, text or input types, and leaves
 * all behaviour to the code that uses it.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrorel.movie.R;

public final class FragmentLoginBinding {
  /**
   * Exposed through getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CheckBox checkboxShowPassword;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final EditText edtPhone;

  @NonNull
  public final LinearLayout layoutLogin;

  @NonNull
  public final TextView txtGoContact;

  @NonNull
  public final TextView txtGoRegister;

  @NonNull
  public final TextView txtPasswordLimit;

  @NonNull
  public final TextView txtPhoneLimit;

  @NonNull
  public final TextView txtRecovery;

  private FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull CheckBox checkboxShowPassword, @NonNull EditText edtPassword,
      @NonNull EditText edtPhone, @NonNull LinearLayout layoutLogin, @NonNull TextView txtGoContact,
      @NonNull TextView txtGoRegister, @NonNull TextView txtPasswordLimit,
      @NonNull TextView txtPhoneLimit, @NonNull TextView txtRecovery) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.checkboxShowPassword = checkboxShowPassword;
    this.edtPassword = edtPassword;
    this.edtPhone = edtPhone;
    this.layoutLogin = layoutLogin;
    this.txtGoContact = txtGoContact;
    this.txtGoRegister = txtGoRegister;
    this.txtPasswordLimit = txtPasswordLimit;
    this.txtPhoneLimit = txtPhoneLimit;
    this.txtRecovery = txtRecovery;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields an unattached root whose layout params are not taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the addView below attaches on request and fails
    // with a null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Ten lookups run in this order, and each null result exits with id set to that view. For
    // example, if edt_phone and txt_recovery were both absent, the error would name edt_phone
    // only, since it is checked first.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.checkbox_show_password;
      // A view with this id must be a CheckBox or subclass; another widget type here throws
      // ClassCastException instead of the missing-view error.
      CheckBox checkboxShowPassword = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkboxShowPassword == null) {
        break missingId;
      }

      id = R.id.edt_password;
      EditText edtPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.edt_phone;
      EditText edtPhone = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtPhone == null) {
        break missingId;
      }

      id = R.id.layout_login;
      // layout_login is found by id like any other child and must be a LinearLayout, even though
      // the root is a ConstraintLayout.
      LinearLayout layoutLogin = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutLogin == null) {
        break missingId;
      }

      id = R.id.txt_go_contact;
      TextView txtGoContact = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtGoContact == null) {
        break missingId;
      }

      id = R.id.txt_go_register;
      TextView txtGoRegister = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtGoRegister == null) {
        break missingId;
      }

      id = R.id.txt_password_limit;
      // The two limit labels are separate required views; removing either from the layout makes
      // bind throw even if the related edit field is present.
      TextView txtPasswordLimit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordLimit == null) {
        break missingId;
      }

      id = R.id.txt_phone_limit;
      TextView txtPhoneLimit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPhoneLimit == null) {
        break missingId;
      }

      id = R.id.txt_recovery;
      TextView txtRecovery = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtRecovery == null) {
        break missingId;
      }

      // Every child lookup has succeeded at this point; the remaining failure is a root that is
      // not a ConstraintLayout.
      return new FragmentLoginBinding((ConstraintLayout) rootView, btnLogin, checkboxShowPassword,
          edtPassword, edtPhone, layoutLogin, txtGoContact, txtGoRegister, txtPasswordLimit,
          txtPhoneLimit, txtRecovery);
    }
    // getResourceName maps the stored id back to its resource name, so a missing txt_go_register
    // ends the message with id/txt_go_register.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
