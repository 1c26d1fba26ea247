/*
 * Binds add_list_dialog_layout, rooted at a LinearLayout, to six typed fields: a Button, two
 * CheckBoxes, an EditText and two TextViews. inflate produces the tree, and bind resolves each
 * field by id in a fixed order. bind stops at the first absent view and throws
 * NullPointerException with its resource name. The private constructor is reached only after all
 * six lookups succeed, so callers never see a null field.
 */
package com.dorrorel.movie.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrorel.movie.R;

public final class AddListDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCreateList;

  @NonNull
  public final CheckBox checkboxComment;

  @NonNull
  public final CheckBox checkboxPrivacy;

  /**
   * This one is an EditText, while edtListNameTitle is only a TextView; each declared type must
   * match the view in the layout, or bind throws ClassCastException.
   */
  @NonNull
  public final EditText edtListName;

  @NonNull
  public final TextView edtListNameTitle;

  @NonNull
  public final TextView txtTitle;

  private AddListDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCreateList, @NonNull CheckBox checkboxComment,
      @NonNull CheckBox checkboxPrivacy, @NonNull EditText edtListName,
      @NonNull TextView edtListNameTitle, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCreateList = btnCreateList;
    this.checkboxComment = checkboxComment;
    this.checkboxPrivacy = checkboxPrivacy;
    this.edtListName = edtListName;
    this.edtListNameTitle = edtListNameTitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddListDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no container is involved and the root is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddListDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_list_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddListDialogLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Order example: if checkbox_comment is missing, btn_create_list is found first, id is then
      // set to checkbox_comment, and the exception names checkbox_comment; the later ids are never
      // checked.
      id = R.id.btn_create_list;
      Button btnCreateList = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateList == null) {
        break missingId;
      }

      id = R.id.checkbox_comment;
      CheckBox checkboxComment = ViewBindings.findChildViewById(rootView, id);
      if (checkboxComment == null) {
        break missingId;
      }

      id = R.id.checkbox_privacy;
      CheckBox checkboxPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPrivacy == null) {
        break missingId;
      }

      id = R.id.edt_list_name;
      EditText edtListName = ViewBindings.findChildViewById(rootView, id);
      if (edtListName == null) {
        break missingId;
      }

      id = R.id.edt_list_name_title;
      TextView edtListNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (edtListNameTitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The LinearLayout cast happens only here, so a root of another type throws
      // ClassCastException only after every child was found.
      return new AddListDialogLayoutBinding((LinearLayout) rootView, btnCreateList,
          checkboxComment, checkboxPrivacy, edtListName, edtListNameTitle, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
