/*
 * Holds typed references to the thirteen id'd views of the fragment_report layout: the action bar,
 * send button, four text fields, back icon, four radio buttons and two text views. inflate builds
 * the tree and passes its root to bind. bind resolves every view in order before calling the
 * private constructor. If any view is absent, bind throws with the resource name of the first
 * missing one, so a binding is never returned partly filled. The fields are final and fixed to
 * that tree.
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

import com.dorrorel.movie.R;

public final class FragmentReportBinding {
  /**
   * Root of the tree, exposed only via getRoot. It is typed as ConstraintLayout, which the cast in
   * bind requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actionBar;

  @NonNull
  public final Button btnSendReport;

  @NonNull
  public final EditText edtContent;

  @NonNull
  public final EditText edtEpisodes;

  @NonNull
  public final EditText edtQuality;

  @NonNull
  public final EditText edtSerialSeason;

  @NonNull
  public final ImageView icBack;

  /**
   * The four radio buttons are separate fields with their own ids. Nothing in this holder groups
   * them or tracks which one is checked.
   */
  @NonNull
  public final RadioButton radio1;

  @NonNull
  public final RadioButton radio2;

  @NonNull
  public final RadioButton radio3;

  @NonNull
  public final RadioButton radio4;

  @NonNull
  public final TextView txtActionBar;

  @NonNull
  public final TextView txtWarning;

  private FragmentReportBinding(@NonNull ConstraintLayout rootView, @NonNull CardView actionBar,
      @NonNull Button btnSendReport, @NonNull EditText edtContent, @NonNull EditText edtEpisodes,
      @NonNull EditText edtQuality, @NonNull EditText edtSerialSeason, @NonNull ImageView icBack,
      @NonNull RadioButton radio1, @NonNull RadioButton radio2, @NonNull RadioButton radio3,
      @NonNull RadioButton radio4, @NonNull TextView txtActionBar, @NonNull TextView txtWarning) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnSendReport = btnSendReport;
    this.edtContent = edtContent;
    this.edtEpisodes = edtEpisodes;
    this.edtQuality = edtQuality;
    this.edtSerialSeason = edtSerialSeason;
    this.icBack = icBack;
    this.radio1 = radio1;
    this.radio2 = radio2;
    this.radio3 = radio3;
    this.radio4 = radio4;
    this.txtActionBar = txtActionBar;
    this.txtWarning = txtWarning;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent, when non-null, only provides layout
    // parameters for the root. The addView below attaches on request and dereferences parent, so
    // attachToParent true needs a real parent.
    View root = inflater.inflate(R.layout.fragment_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups follow a fixed order that also decides which id an error reports.
      id = R.id.action_bar;
      CardView actionBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btn_send_report;
      Button btnSendReport = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSendReport == null) {
        break missingId;
      }

      id = R.id.edt_content;
      EditText edtContent = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtContent == null) {
        break missingId;
      }

      id = R.id.edt_episodes;
      EditText edtEpisodes = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtEpisodes == null) {
        break missingId;
      }

      id = R.id.edt_quality;
      EditText edtQuality = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtQuality == null) {
        break missingId;
      }

      id = R.id.edt_serial_season;
      EditText edtSerialSeason = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtSerialSeason == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      // For example, if radio_1 and radio_2 are found but radio_3 is missing, the block breaks
      // with id = R.id.radio_3. radio_4, txt_action_bar and txt_warning are then never searched.
      id = R.id.radio_1;
      RadioButton radio1 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.radio_2;
      RadioButton radio2 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radio2 == null) {
        break missingId;
      }

      id = R.id.radio_3;
      RadioButton radio3 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radio3 == null) {
        break missingId;
      }

      id = R.id.radio_4;
      RadioButton radio4 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radio4 == null) {
        break missingId;
      }

      id = R.id.txt_action_bar;
      TextView txtActionBar = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtActionBar == null) {
        break missingId;
      }

      id = R.id.txt_warning;
      TextView txtWarning = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtWarning == null) {
        break missingId;
      }

      // Only reached when every one of the thirteen lookups returned non-null.
      return new FragmentReportBinding((ConstraintLayout) rootView, actionBar, btnSendReport,
          edtContent, edtEpisodes, edtQuality, edtSerialSeason, icBack, radio1, radio2, radio3,
          radio4, txtActionBar, txtWarning);
    }
    // Reached solely via a break, so id holds the first failed lookup. getResourceName turns it
    // into a package-qualified resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
