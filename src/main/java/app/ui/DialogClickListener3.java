/*
 * A click listener whose branch is fixed by kind at construction: kind 0 checks a list name and
 * queues a PageLoadTask, kind 1 checks three card fields and opens a confirmation dialog, and any
 * other kind reads three checkboxes and queues a NotificationSettingsSaver. The slots view,
 * callback and ref1 to ref3 hold different objects for each kind and are cast back inside onClick,
 * so the constructor arguments must match the kind passed. The first constructor sets kind 2 and
 * the second takes kind from the caller. Saving work is handed to activity.executor as a Runnable
 * rather than run inside onClick.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class DialogClickListener3 implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1, or any other value for the default branch, which the
     * checkbox constructor reaches with 2.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * Holds a Dialog for kind 0 and the checkbox form but the expiry EditText for kind 1;
     * KeyEvent.Callback is a type that Dialog and View both implement, so it fits both.
     */
    public final KeyEvent.Callback callback;
    public final TextView view;

    /**
     * Untyped slots. Kind 0 stores the list JSONObject and two one-element String arrays here,
     * kind 1 stores the year EditText plus an EditText and a Button, and the checkbox form stores
     * three CheckBoxes.
     */
    public final Object ref1;
    public final Object ref2;
    public final Object ref3;

    /**
     * Checkbox settings form; kind is fixed at 2 so onClick takes the default branch.
     */
    public DialogClickListener3(MainActivity activity, Dialog dialog, TextView confirmButton, CheckBox requests, CheckBox messages, CheckBox broadcasts) {
        kind = 2;
        this.activity = activity;
        this.callback = dialog;
        this.view = confirmButton;
        this.ref1 = requests;
        this.ref2 = messages;
        this.ref3 = broadcasts;
    }

    /**
     * Generic form for kinds 0 and 1. Each argument must have the type that branch casts it to, or
     * onClick throws ClassCastException.
     */
    public DialogClickListener3(MainActivity activity, EditText input, KeyEvent.Callback callback, Object item, Object listRef, Object selectedRef, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.view = input;
        this.callback = callback;
        this.ref1 = item;
        this.ref2 = listRef;
        this.ref3 = selectedRef;
    }

    @Override
    public final void onClick(View it) {
        TextView view = this.view;
        KeyEvent.Callback callback = this.callback;
        Object ref3 = this.ref3;
        Object ref2 = this.ref2;
        Object ref1 = this.ref1;
        switch (this.kind) {
            case 0:
                {
                    MainActivity activity = this.activity;
                    // The name is trimmed first, so " a " becomes "a". With fewer than 2
                    // characters an error is shown and the dialog stays open for correction.
                    String name = ((EditText) view).getText().toString().trim();
                    if (name.length() < 2) {
                        activity.showMessage(3, "\u0639\u0646\u0648\u0627\u0646 \u0644\u06cc\u0633\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                    } else {
                        ((Dialog) callback).dismiss();
                        // The dialog is already dismissed here, so an invalid id reports its error
                        // with the dialog closed. optInt falls back to 0 for a missing id, which
                        // fails the id < 1 check.
                        int id = ((JSONObject) ref1).optInt("id", 0);
                        // The one-element arrays act as holders, and element 0 is read at click
                        // time rather than when the listener was built.
                        String listValue = ((String[]) ref2)[0];
                        String selectedValue = ((String[]) ref3)[0];
                        if (id < 1) {
                            activity.showMessage(3, "\u0644\u06cc\u0633\u062a \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.");
                        } else {
                            activity.showMessage(1, "\u062f\u0631\u062d\u0627\u0644 \u0630\u062e\u06cc\u0631\u0647 \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a \u0644\u06cc\u0633\u062a ...");
                            // Only a positive id with a name of at least 2 characters reaches the
                            // executor, with the trimmed name and both held values.
                            activity.executor.execute(new PageLoadTask(activity, id, name, listValue, selectedValue, 2));
                        }
                    }
                    return;
                }
            case 1:
                {
                    EditText card = (EditText) view;
                    EditText expiry = (EditText) callback;
                    EditText year = (EditText) ref1;
                    MainActivity activity = this.activity;
                    // Everything below runs only when validateCardInput accepts the three fields.
                    if (activity.validateCardInput(card, expiry, year)) {
                        // A second dialog is built on top of the form; this listener does not
                        // close the form.
                        Dialog confirmDialog = UiHelper.createDialog(activity, 1);
                        ViewGroup layout = activity.buildSectionCard("\u062a\u0627\u06cc\u06cc\u062f \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
                        Typeface regular = activity.regularFont;
                        TextView message = activity.createStyledText(
                                "\u0622\u06cc\u0627 \u0635\u062d\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u062f\u0631 \u0641\u0631\u0645 \u0631\u0627 \u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u062a\u0627\u06cc\u06cc\u062f " +
                                        "\u0645\u06cc\u200c\u06a9\u0646\u06cc\u062f\u061f\n\n\u062a\u0648\u062c\u0647: \u0628\u0631\u062e\u06cc \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646\u200c\u0647\u0627 \u0633\u0627\u0639\u062a " +
                                        "\u0648 \u062a\u0627\u0631\u06cc\u062e \u0631\u0648\u06cc \u0631\u0633\u06cc\u062f \u0631\u0627 \u0627\u0634\u062a\u0628\u0627\u0647 \u0645\u06cc\u200c\u0646\u0648\u06cc\u0633\u0646\u062f. \u0627\u06af\u0631 " +
                                        "\u0631\u0633\u06cc\u062f \u0634\u0645\u0627 \u0627\u06cc\u0646 \u0645\u0634\u06a9\u0644 \u0631\u0627 \u062f\u0627\u0631\u062f\u060c \u062f\u0631 \u0641\u0631\u0645 \u062d\u062a\u0645\u0627 \u062a\u0627\u0631\u06cc\u062e " +
                                        "\u0648 \u0633\u0627\u0639\u062a \u062f\u0642\u06cc\u0642\u06cc \u06a9\u0647 \u062f\u0631 \u067e\u06cc\u0627\u0645\u06a9 \u0628\u0627\u0646\u06a9 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 " +
                                        "\u0622\u0645\u062f\u0647 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f \u0648 \u0633\u0627\u0639\u062a \u062a\u0642\u0631\u06cc\u0628\u06cc \u0648\u0627\u0631\u062f \u0646\u06a9\u0646\u06cc\u062f " +
                                        "\u062a\u0627 \u0631\u0633\u06cc\u062f \u0634\u0645\u0627 \u0631\u062f \u0646\u0634\u0648\u062f.",
                                13, MainActivity.colorTextPrimary, regular);
                        // The value 5 is Gravity.RIGHT, so the message lines are right-aligned.
                        message.setGravity(5);
                        // Adds dp(3) pixels between lines; the multiplier 1.0 leaves the normal
                        // line height unchanged.
                        message.setLineSpacing(activity.dp(3), 1.0f);
                        layout.addView(message, MainActivity.buildLayoutParams(-1, -2, activity.dp(8)));

                        ViewGroup buttons = UiHelper.createLayout(activity, 0, 1);
                        Button confirmButton = activity.createAccentButton();
                        confirmButton.setText("\u062a\u0627\u06cc\u06cc\u062f \u0648 \u0627\u0631\u0633\u0627\u0644");
                        // The confirm listener receives the new dialog, the three checked fields,
                        // and ref2 and ref3 cast to EditText and Button, so for kind 1 those slots
                        // must hold exactly those types.
                        confirmButton.setOnClickListener(new ActionClickListener3(activity, confirmDialog, card, expiry, year, (EditText) ref2, (Button) ref3));
                        buttons.addView(confirmButton, activity.createWeightedParams());

                        Button backButton = activity.createOutlineButton();
                        backButton.setText("\u0628\u0627\u0632\u06af\u0634\u062a");
                        backButton.setOnClickListener(new DialogDismissListener(confirmDialog, 16));
                        buttons.addView(backButton, activity.createWeightedParams());

                        // The button row is dp(42) high.
                        layout.addView(buttons, MainActivity.buildLayoutParams(-1, activity.dp(42), activity.dp(14)));
                        confirmDialog.setContentView(layout);
                        activity.showDialogSized(confirmDialog, activity.dp(42));
                    }
                    return;
                }
            default:
                {
                    MainActivity activity = this.activity;
                    // The checkbox states are captured once, at click time, and passed by value to
                    // the saver.
                    boolean requests = ((CheckBox) ref1).isChecked();
                    boolean messages = ((CheckBox) ref2).isChecked();
                    boolean broadcasts = ((CheckBox) ref3).isChecked();
                    TextView confirmButton = this.view;
                    // Disabling and dimming the button to 0.55 alpha before queuing keeps further
                    // taps from queuing a second save. The button and dialog are passed to the
                    // saver along with the states.
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.55f);
                    activity.executor.execute(new NotificationSettingsSaver(activity, requests, messages, broadcasts, (Dialog) callback, confirmButton));
                    return;
                }
        }
    }
}
