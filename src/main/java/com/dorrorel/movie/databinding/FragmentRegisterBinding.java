/*
 * Holds typed references to the twelve id'd views of the fragment_register layout: the register
 * button, show-password checkbox, four text fields, a container, and five text views. Both inflate
 * overloads create the tree and delegate to bind. bind checks every required view in declaration
 * order, and all must exist before the private constructor runs. A layout missing any one of them
 * fails fast instead of producing a partly filled binding. Each reference is final and bound once
 * to the tree passed to bind.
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

public final class FragmentRegisterBinding {
  /**
   * Private root, handed out only by getRoot. bind casts the passed view to ConstraintLayout, so
   * binding any other root type fails with ClassCastException before a holder exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final CheckBox checkboxShowPassword;

  @NonNull
  public final EditText edtInviter;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final EditText edtPasswordConfirm;

  /**
   * The EditText for the phone field. It is the fourth of four EditText fields, and each one is
   * resolved separately by its own id.
   */
  @NonNull
  public final EditText edtPhone;

  @NonNull
  public final LinearLayout layoutRegister;

  @NonNull
  public final TextView txtGoContact;

  @NonNull
  public final TextView txtGoLogin;

  @NonNull
  public final TextView txtPasswordConfirmLimit;

  @NonNull
  public final TextView txtPasswordLimit;

  @NonNull
  public final TextView txtPhoneLimit;

  private FragmentRegisterBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRegister,
      @NonNull CheckBox checkboxShowPassword, @NonNull EditText edtInviter,
      @NonNull EditText edtPassword, @NonNull EditText edtPasswordConfirm,
      @NonNull EditText edtPhone, @NonNull LinearLayout layoutRegister,
      @NonNull TextView txtGoContact, @NonNull TextView txtGoLogin,
      @NonNull TextView txtPasswordConfirmLimit, @NonNull TextView txtPasswordLimit,
      @NonNull TextView txtPhoneLimit) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.checkboxShowPassword = checkboxShowPassword;
    this.edtInviter = edtInviter;
    this.edtPassword = edtPassword;
    this.edtPasswordConfirm = edtPasswordConfirm;
    this.edtPhone = edtPhone;
    this.layoutRegister = layoutRegister;
    this.txtGoContact = txtGoContact;
    this.txtGoLogin = txtGoLogin;
    this.txtPasswordConfirmLimit = txtPasswordConfirmLimit;
    this.txtPasswordLimit = txtPasswordLimit;
    this.txtPhoneLimit = txtPhoneLimit;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent contribute layout parameters without
    // adding the root yet. The explicit addView below then does the attaching only when asked, and
    // it requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The lookups run in a fixed order that matches the constructor's parameters. The first null
      // ends the block, and later ids are never checked.
      id = R.id.btn_register;
      Button btnRegister = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.checkbox_show_password;
      // Each cast assumes the view under that id has the stated type. If the layout declares a
      // different widget class, bind throws ClassCastException here rather than the missing-view
      // exception.
      CheckBox checkboxShowPassword = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkboxShowPassword == null) {
        break missingId;
      }

      id = R.id.edt_inviter;
      EditText edtInviter = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtInviter == null) {
        break missingId;
      }

      id = R.id.edt_password;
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

      id = R.id.layout_register;
      LinearLayout layoutRegister = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRegister == null) {
        break missingId;
      }

      id = R.id.txt_go_contact;
      TextView txtGoContact = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtGoContact == null) {
        break missingId;
      }

      id = R.id.txt_go_login;
      TextView txtGoLogin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtGoLogin == null) {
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

      // Reached only when all twelve lookups succeed, so every field of the new holder is
      // non-null.
      return new FragmentRegisterBinding((ConstraintLayout) rootView, btnRegister,
          checkboxShowPassword, edtInviter, edtPassword, edtPasswordConfirm, edtPhone,
          layoutRegister, txtGoContact, txtGoLogin, txtPasswordConfirmLimit, txtPasswordLimit,
          txtPhoneLimit);
    }
    // id keeps the value from the lookup that failed. For example, if btn_register is found but
    // checkbox_show_password is not, the block breaks with id = R.id.checkbox_show_password. The
    // message then ends with that entry name and does not mention any later views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
