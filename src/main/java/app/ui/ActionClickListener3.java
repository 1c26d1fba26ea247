/*
 * Handles clicks for several dialogs, and `kind` picks the behaviour. Kind 0 submits a
 * verification code. Kind 1 validates a form and queues a save. Kind 2 queues a new ticket. Kind 3
 * attaches a description to a report. Any other kind opens an episode picker. The six Object slots
 * hold different things for each kind, and onClick casts them to the types its case expects. The
 * two typed constructors fix kinds 2 and 1 and put their arguments into the matching slots. A task
 * that does the work is queued on the activity's executor.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionClickListener3 implements View.OnClickListener {
  public final int kind;
  public final MainActivity activity;
  /**
   * The slots are only checked when a click is cast, so putting the wrong type in a slot throws
   * ClassCastException at click time, not at construction.
   */
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;
  public final Object fifth;
  public final Object sixth;

  public ActionClickListener3(
      MainActivity activity,
      Dialog dialog,
      Button button,
      ArrayList options,
      int[] selection,
      EditText subjectField,
      EditText bodyField) {
    // Kind 2 layout: subject and body fields in first and second, dialog in third, submit button
    // in fourth, option list in fifth, and a one-element selection array in sixth.
    this.kind = 2;
    this.activity = activity;
    this.third = dialog;
    this.fourth = button;
    this.fifth = options;
    this.sixth = selection;
    this.first = subjectField;
    this.second = bodyField;
  }

  public ActionClickListener3(
      MainActivity activity,
      Dialog dialog,
      EditText firstField,
      EditText secondField,
      EditText thirdField,
      EditText fourthField,
      Button button) {
    // Kind 1 layout: the first three fields are validated, the fourth is only read, the dialog
    // goes in fifth and the submit button in sixth.
    this.kind = 1;
    this.activity = activity;
    this.fifth = dialog;
    this.first = firstField;
    this.second = secondField;
    this.third = thirdField;
    this.fourth = fourthField;
    this.sixth = button;
  }

  public ActionClickListener3(
      MainActivity activity,
      Object first,
      Object second,
      Object third,
      Object fourth,
      Object fifth,
      Object sixth,
      int kind) {
    // The caller must arrange the slots to match the casts in the chosen onClick case.
    this.kind = kind;
    this.activity = activity;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
      case 0: {
        // Only the first and fourth fields are trimmed. The fifth and sixth slots are one-element
        // String arrays read at click time, so values stored in them after construction are the
        // ones sent.
        activity.submitVerificationCode(
            ((EditText) first).getText().toString().trim(),
            ((EditText) second).getText().toString(),
            ((EditText) third).getText().toString(),
            ((EditText) fourth).getText().toString().trim(),
            ((String[]) fifth)[0],
            ((String[]) sixth)[0]);
        return;
      }
      case 1: {
        ((Dialog) fifth).dismiss();
        EditText firstField = (EditText) first;
        EditText secondField = (EditText) second;
        EditText thirdField = (EditText) third;
        if (activity.validateFields(firstField, secondField, thirdField)) {
          String firstText = firstField.getText().toString().trim();
          String secondText = secondField.getText().toString().trim();
          String thirdText = thirdField.getText().toString().trim();
          String fourthText = ((EditText) fourth).getText().toString().trim();
          activity.beginSubmit();
          Button button = (Button) sixth;
          // Disabling the button before the task is queued blocks a second submit while the first
          // is in flight.
          button.setEnabled(false);
          button.setText("\u062f\u0631\u062d\u0627\u0644 \u062b\u0628\u062a ...");
          activity.executor.execute(
              new ActivityTask(activity, firstText, secondText, thirdText, fourthText, button, 5));
        }
        return;
      }
      case 2: {
        // The selected index is read at click time from the shared array. An index outside the
        // option list throws from get.
        int index = ((int[]) sixth)[0];
        String option = (String) ((ArrayList) fifth).get(index);
        // The canCreateTicket check comes before the fields are read, so a disabled state shows
        // message type 3 whatever was typed.
        if (!activity.canCreateTicket()) {
          activity.showMessage(3, "\u0642\u0627\u0628\u0644\u06cc\u062a \u062b\u0628\u062a \u062a\u06cc\u06a9\u062a \u062c\u062f\u06cc\u062f \u062a\u0648\u0633\u0637 \u0645\u062f\u06cc\u0631\u06cc\u062a \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a.");
        } else {
          String subject = ((EditText) first).getText().toString().trim();
          String body = ((EditText) second).getText().toString().trim();
          // Both trimmed texts need at least two characters. For example, subject "a" with any
          // body shows the error message instead of submitting.
          if (subject.length() >= 2 && body.length() >= 2) {
            View submitButton = (Button) fourth;
            submitButton.setEnabled(false);
            // The button is disabled and dimmed to 0.55 alpha until the queued task handles it.
            submitButton.setAlpha(0.55F);
            activity.executor.execute(
                new ActivityTask(activity, option, subject, body, (Dialog) third, submitButton, 4));
          } else {
            activity.showMessage(3, "\u0645\u0648\u0636\u0648\u0639 \u0648 \u0645\u062a\u0646 \u062a\u06cc\u06a9\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
          }
        }
        return;
      }
      case 3: {
        JSONObject report = (JSONObject) third;
        EditText descriptionField = (EditText) first;
        if (descriptionField.getText().toString().trim().isEmpty()) {
          activity.showFieldError(descriptionField, (TextView) second);
        } else {
          try {
            // If put fails, the exception is swallowed and the report is still submitted.
            report.put("description", descriptionField.getText().toString().trim());
          } catch (Exception ignored) {
          }
          activity.submitDescription((JSONObject) fourth, report, (Dialog) fifth, (Button) sixth);
        }
        return;
      }
      default: {
        // Group and season choices come from one-element int arrays, and the first slot holds the
        // JSON array of groups.
        int groupIndex = ((int[]) second)[0];
        int seasonIndex = ((int[]) third)[0];
        JSONArray episodes = null;
        // Any missing or out-of-range step leaves episodes null. For example, groupIndex -1 gives
        // an empty array and a single label.
        if (groupIndex >= 0) {
          JSONArray groups = (JSONArray) first;
          if (groupIndex < groups.length()) {
            JSONArray seasons = MainActivity.seasonsOf(groups.optJSONObject(groupIndex));
            if (seasonIndex >= 0 && seasonIndex < seasons.length()) {
              JSONObject season = seasons.optJSONObject(seasonIndex);
              if (season != null) {
                episodes = season.optJSONArray("episodes");
              }
            }
          }
        }
        if (episodes == null) {
          episodes = new JSONArray();
        }
        int count = episodes.length();
        // The first entry stands for all episodes.
        String[] labels = new String[count + 1];
        labels[0] = "\u0647\u0645\u0647 \u0642\u0633\u0645\u062a\u200c\u0647\u0627";
        for (int i = 0; i < count; i++) {
          // Episode i gets label i+1, so three episodes make four labels.
          labels[i + 1] = MainActivity.episodeLabel(i, episodes.optJSONObject(i));
        }
        // The callback gets the fourth and fifth slot arrays and the sixth slot's text view, along
        // with the labels built here.
        activity.showChoiceDialog(
            "\u0627\u0646\u062a\u062e\u0627\u0628 \u0642\u0633\u0645\u062a",
            labels,
            false,
            new OptionSelectCallback(activity, (int[]) fourth, (String[]) fifth, labels, (TextView) sixth));
        return;
      }
    }
  }
}
