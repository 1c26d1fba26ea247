/*
 * Binds the fragment_edit_account layout: a ConstraintLayout root and thirteen children, among
 * them three text inputs, a pair of radio buttons, several images, a RecyclerView and two labels.
 * A caller either inflates the layout through one of the inflate overloads or passes an existing
 * tree to bind. Both paths end in the same ordered chain of lookups, which either fills every
 * field or throws. The binding keeps no state beyond these final references, so one instance
 * belongs to one view tree, and calling bind again on the same tree builds a new holder over the
 * same views.
 */
package com.dorrorel.movie.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorel.movie.R;

public final class FragmentEditAccountBinding {
  /**
   * Typed as ConstraintLayout; bind's cast requires the layout's top element to be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final EditText edtPasswordRepeat;

  @NonNull
  public final EditText edtUsername;

  @NonNull
  public final RadioButton genderFamale;

  @NonNull
  public final RadioButton genderMale;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icHelpUsername;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final RecyclerView recyclerProfiles;

  @NonNull
  public final TextView txtUsername;

  @NonNull
  public final TextView txtUsernameChangePeriod;

  private FragmentEditAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView actionBar, @NonNull Button btnSave, @NonNull EditText edtPassword,
      @NonNull EditText edtPasswordRepeat, @NonNull EditText edtUsername,
      @NonNull RadioButton genderFamale, @NonNull RadioButton genderMale, @NonNull ImageView icBack,
      @NonNull ImageView icHelpUsername, @NonNull ImageView imgAvatar,
      @NonNull RecyclerView recyclerProfiles, @NonNull TextView txtUsername,
      @NonNull TextView txtUsernameChangePeriod) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnSave = btnSave;
    this.edtPassword = edtPassword;
    this.edtPasswordRepeat = edtPasswordRepeat;
    this.edtUsername = edtUsername;
    this.genderFamale = genderFamale;
    this.genderMale = genderMale;
    this.icBack = icBack;
    this.icHelpUsername = icHelpUsername;
    this.imgAvatar = imgAvatar;
    this.recyclerProfiles = recyclerProfiles;
    this.txtUsername = txtUsername;
    this.txtUsernameChangePeriod = txtUsernameChangePeriod;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach, giving a detached root without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build proper layout params for the
    // root without adding it. The addView below does the attaching only on request, and it fails
    // if parent is null.
    View root = inflater.inflate(R.layout.fragment_edit_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Thirteen lookups run in this order, and the first null ends the block early with id set to
    // that view's id. So if both edt_password and txt_username were absent, only edt_password
    // would be named.
    missingId: {
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edt_password;
      // Each result is cast to the declared widget type. If the layout holds a view with this id
      // of an unrelated class, the failure is a ClassCastException, not the missing-view message.
      EditText edtPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.edt_password_repeat;
      EditText edtPasswordRepeat = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtPasswordRepeat == null) {
        break missingId;
      }

      id = R.id.edt_username;
      EditText edtUsername = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtUsername == null) {
        break missingId;
      }

      id = R.id.gender_famale;
      // The id here is gender_famale, spelled as it stands, so it must match the layout exactly; a
      // layout id spelled any other way is not found and ends bind.
      RadioButton genderFamale = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (genderFamale == null) {
        break missingId;
      }

      id = R.id.gender_male;
      RadioButton genderMale = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (genderMale == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_help_username;
      ImageView icHelpUsername = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icHelpUsername == null) {
        break missingId;
      }

      id = R.id.img_avatar;
      ImageView imgAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.recycler_profiles;
      // The RecyclerView is only located here; its adapter and layout manager are not set by this
      // class and stay whatever the layout defined.
      RecyclerView recyclerProfiles = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerProfiles == null) {
        break missingId;
      }

      id = R.id.txt_username;
      TextView txtUsername = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      id = R.id.txt_username_change_period;
      TextView txtUsernameChangePeriod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtUsernameChangePeriod == null) {
        break missingId;
      }

      // Runs only after all thirteen children were found. It also casts the root, so a root that
      // is not a ConstraintLayout fails at this last step.
      return new FragmentEditAccountBinding((ConstraintLayout) rootView, actionBar, btnSave,
          edtPassword, edtPasswordRepeat, edtUsername, genderFamale, genderMale, icBack,
          icHelpUsername, imgAvatar, recyclerProfiles, txtUsername, txtUsernameChangePeriod);
    }
    // The numeric id is turned back into its resource name for the message. For example, a missing
    // txt_username_change_period ends the text with id/txt_username_change_period.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
