/*
 * Click handler whose behavior is chosen by mode, with four untyped slots that each mode casts to
 * its own types. The modes are: a quality picker, toggling an option in a selection list, list
 * creation, committing picked values from one-element holders into MainActivity, a password-reset
 * submit, and a default branch that closes a dialog and updates a list entry. Each slot must hold
 * exactly the type the chosen mode casts it to, or onClick throws ClassCastException. Long-running
 * work goes to activity.executor after the UI has been updated.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import app.config.Notice;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DialogActionListener3 implements View.OnClickListener {
    /**
     * Selects the onClick branch: 0 to 5 have their own cases, and any other value, including the
     * 6 set by the five-argument constructor, takes the default branch.
     */
    public final int mode;
    public final MainActivity activity;
    public final Object fourth;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixed to mode 6, so this listener always runs the default branch: it dismisses the dialog,
     * then updates the list entry from post, list and button.
     */
    public DialogActionListener3(MainActivity activity, Dialog dialog, JSONObject post, JSONObject list, TextView button) {
        this.mode = 6;
        this.activity = activity;
        this.first = dialog;
        this.second = post;
        this.third = list;
        this.fourth = button;
    }

    /**
     * Argument order differs from field order: fourth is passed before third.
     */
    public DialogActionListener3(MainActivity activity, Object first, Object second, Object fourth, Object third, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                JSONArray qualities = (JSONArray) first;
                String[] labels = new String[qualities.length()];
                for (int index = 0; index < qualities.length(); index++) {
                    // One label per quality entry, indexed the same as the array, so the chosen
                    // position maps straight back to qualities.
                    labels[index] = MainActivity.qualityLabel(index, qualities.optJSONObject(index));
                }
                // The post object, the TextView and the LinearLayout pass unchanged to
                // OptionSelectCallback, which receives the same qualities array and acts on the
                // chosen index.
                activity.showChoiceDialog("انتخاب کیفیت", labels, true, new OptionSelectCallback(activity, (JSONObject) second, (TextView) fourth, qualities, (LinearLayout) third));
                return;
            case 1:
                ArrayList selected = (ArrayList) first;
                String option = (String) second;
                // Toggles membership of option. The counter shows the placeholder when nothing is
                // selected, otherwise for example "3 انتخاب".
                if (selected.contains(option)) {
                    selected.remove(option);
                } else {
                    selected.add(option);
                }
                // Styling follows the state after the toggle, so the view looks selected exactly
                // when the option is now in the list.
                activity.applyToggleStyle((TextView) fourth, selected.contains(option));
                TextView counter = (TextView) third;
                counter.setText((CharSequence) (selected.size() == 0 ? "اختیاری" : new StringBuilder(String.valueOf(selected.size())).append(" انتخاب").toString()));
                counter.setTextColor(selected.size() == 0 ? MainActivity.colorTextMuted : MainActivity.colorAccent);
                return;
            case 2:
                String title = ((EditText) first).getText().toString().trim();
                // Titles under two characters after trimming, such as "a ", are refused and the
                // dialog stays open so the user can correct the title.
                if (title.length() < 2) {
                    activity.showMessage(3, "عنوان لیست را وارد کنید.");
                    return;
                }
                ((Dialog) second).dismiss();
                String privacy = ((String[]) fourth)[0];
                String comments = ((String[]) third)[0];
                activity.showMessage(1, "درحال ثبت لیست ...");
                // The list is submitted on the executor: ReportTask receives the title, both
                // choices and the activity.
                activity.executor.execute(new ReportTask(0, title, privacy, comments, activity));
                return;
            case 3:
                // Values come from index 0 of one-element int arrays. The day is clamped only
                // after both other fields are stored, because daysInMonth reads the new pageIndex2
                // and retryCount3; if it returns 30 and the held day is 31, day becomes 30.
                activity.pageIndex2 = ((int[]) first)[0];
                activity.retryCount3 = ((int[]) second)[0];
                activity.day = Math.min(((int[]) fourth)[0], MainActivity.daysInMonth(activity.pageIndex2, activity.retryCount3));
                // counterView may be null, in which case only the fields change; the dialog is
                // dismissed either way.
                if (activity.counterView != null) {
                    activity.counterView.setText(activity.formatDate() + "  ▼");
                }
                ((Dialog) third).dismiss();
                return;
            case 4:
                // Same pattern as mode 3 but with no clamping: the three values are stored as
                // picked and the caption label is refreshed if it exists.
                activity.pageLimit3 = ((int[]) first)[0];
                activity.minute = ((int[]) second)[0];
                activity.isPm = ((boolean[]) fourth)[0];
                if (activity.captionView != null) {
                    activity.captionView.setText(activity.formatTimeLabel() + "  ▼");
                }
                ((Dialog) third).dismiss();
                return;
            case 5:
                String code = ((EditText) first).getText().toString().trim();
                String password = ((EditText) second).getText().toString();
                String repeat = ((EditText) fourth).getText().toString();
                // All three checks must pass: a non-empty trimmed code, a password of at least 6
                // characters, and an exact match with the repeat. "abc12" fails the length check.
                // The password is not trimmed, so trailing spaces count toward both the length and
                // the match.
                if (code.isEmpty() || password.length() < 6 || !password.equals(repeat)) {
                    activity.showMessage(3, "کد تایید را وارد کنید و مطمئن شوید رمز جدید حداقل ۶ کاراکتر است و با تکرار آن یکسان است.");
                    // On failure the reset form is rebuilt with the same Notice and the same error
                    // text that the message shows.
                    activity.showPasswordResetForm((Notice) third, "کد تایید را وارد کنید و مطمئن شوید رمز جدید حداقل ۶ کاراکتر است و با تکرار آن یکسان است.");
                    return;
                }
                activity.showStatus("درحال تغییر رمز عبور ...", "لطفا چند لحظه صبر کنید.");
                // The status is shown first, then the reset request runs on the executor with the
                // Notice from the third slot.
                activity.executor.execute(new BackgroundTask2(activity, code, password, repeat, (Notice) third));
                return;
            default:
                ((Dialog) first).dismiss();
                activity.updateListEntry((JSONObject) second, (JSONObject) third, (TextView) fourth, false);
                return;
        }
    }
}
