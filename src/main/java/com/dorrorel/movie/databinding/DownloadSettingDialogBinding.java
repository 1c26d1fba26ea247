/*
 * Binds download_setting_dialog, a LinearLayout with a title, a save Button, Wi-Fi-only and
 * high-speed CheckBoxes, an EditText for queue concurrency and two RadioButtons for local or SD
 * card storage. inflate creates the tree and bind resolves the seven children in declaration
 * order. bind stops at the first missing id and throws NullPointerException with its resource
 * name. The binding only exposes the views and reads or writes no setting values.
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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrorel.movie.R;

public final class DownloadSettingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final CheckBox checkDownloadOnlyWithWifi;

  @NonNull
  public final CheckBox checkHighSpeed;

  /**
   * Exposed as an EditText, so its content is read as text; the binding does no number parsing or
   * range check.
   */
  @NonNull
  public final EditText edtQueueConcurrent;

  /**
   * The two storage choices are bound as separate RadioButton fields. No RadioGroup reference is
   * held, so the checked state is reachable only through each button.
   */
  @NonNull
  public final RadioButton radioSaveLocal;

  @NonNull
  public final RadioButton radioSaveSdcard;

  @NonNull
  public final TextView txtTitle;

  private DownloadSettingDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull CheckBox checkDownloadOnlyWithWifi, @NonNull CheckBox checkHighSpeed,
      @NonNull EditText edtQueueConcurrent, @NonNull RadioButton radioSaveLocal,
      @NonNull RadioButton radioSaveSdcard, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.checkDownloadOnlyWithWifi = checkDownloadOnlyWithWifi;
    this.checkHighSpeed = checkHighSpeed;
    this.edtQueueConcurrent = edtQueueConcurrent;
    this.radioSaveLocal = radioSaveLocal;
    this.radioSaveSdcard = radioSaveSdcard;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null for addView; in every case it supplies
    // layout params.
    View root = inflater.inflate(R.layout.download_setting_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadSettingDialogBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides the reported id. Example: if check_high_speed and radio_save_local
    // are both absent, btn_save and check_download_only_with_wifi are found first, and the break
    // at check_high_speed reports that id.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.check_download_only_with_wifi;
      CheckBox checkDownloadOnlyWithWifi = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkDownloadOnlyWithWifi == null) {
        break missingId;
      }

      id = R.id.check_high_speed;
      CheckBox checkHighSpeed = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkHighSpeed == null) {
        break missingId;
      }

      id = R.id.edt_queue_concurrent;
      EditText edtQueueConcurrent = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtQueueConcurrent == null) {
        break missingId;
      }

      id = R.id.radio_save_local;
      RadioButton radioSaveLocal = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioSaveLocal == null) {
        break missingId;
      }

      id = R.id.radio_save_sdcard;
      RadioButton radioSaveSdcard = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioSaveSdcard == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DownloadSettingDialogBinding((LinearLayout) rootView, btnSave,
          checkDownloadOnlyWithWifi, checkHighSpeed, edtQueueConcurrent, radioSaveLocal,
          radioSaveSdcard, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
