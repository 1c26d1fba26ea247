/*
 * Handles clicks for several dialogs by switching on an action code fixed at construction. The
 * four untyped slots are cast to whatever that action expects. The actions are: a password change
 * form, a stream quality picker, saving downloader settings, creating a list, and toggling one
 * option of a multi-select. Any other code dismisses a dialog and then updates list membership.
 * Requests go to activity.executor, while validation, preference writes and view updates happen
 * directly in onClick.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.Notice;
import app.api.ErrorHandler;
import app.downloads.queue.DownloadLog;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Codes 0 to 4 have their own cases, and anything else,
     * including the 5 set by the five-argument constructor, takes the default branch.
     */
    public final int action;

    public final MainActivity activity;

    public final Object first;

    public final Object second;

    public final Object fourth;

    public final Object third;

    /**
     * The TextView is passed last but stored in third, and the JSONObject passed fourth lands in
     * fourth. The default branch reads them back under those same names.
     */
    public ActionClickListener(final MainActivity activity, final Dialog first, final JSONObject second, final JSONObject fourth, final TextView third) {

        this.action = 5;

        this.activity = activity;

        this.first = first;

        this.second = second;

        this.fourth = fourth;

        this.third = third;

    }

    public ActionClickListener(final MainActivity activity, final Object first, final Object second, final Object third, final Object fourth, final int action) {

        this.action = action;

        this.activity = activity;

        this.first = first;

        this.second = second;

        this.third = third;

        this.fourth = fourth;

    }

    @Override
    public final void onClick(View v) {

        MainActivity activity = this.activity;

        int action = this.action;

        Object fourthValue = this.fourth;
        Object third = this.third;
        Object first = this.first;

        Object second = this.second;

        Dialog dialog;

        switch (action) {

            case 4:

                EditText currentPassword = (EditText) first;

                EditText newPassword = (EditText) second;
                EditText confirmPassword = (EditText) third;
                // Only the code is trimmed. The new password is length-checked and compared
                // exactly as typed, so surrounding spaces count.
                String verificationCode = currentPassword.getText().toString().trim();

                Notice state = (Notice) fourthValue;

                String newPasswordText = newPassword.getText().toString();

                String confirmText = confirmPassword.getText().toString();

                // Any one failure blocks submission. A new password "abc12" is rejected for having
                // 5 characters, and "abc123" with confirmation "abc124" is rejected as a mismatch.
                if (verificationCode.isEmpty() || newPasswordText.length() < 6 || !newPasswordText.equals(confirmText)) {

                    String message = "\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f \u0648 \u0645\u0637\u0645\u0626\u0646 \u0634\u0648\u06cc\u062f \u0631\u0645\u0632 \u062c\u062f\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 \u06f6 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0627\u0633\u062a \u0648 \u0628\u0627 \u062a\u06a9\u0631\u0627\u0631 \u0622\u0646 \u06cc\u06a9\u0633\u0627\u0646 \u0627\u0633\u062a.";
                    activity.showToast(3, message);
                    activity.showFormError(state, message);

                } else {

                    activity.showProgressDialog("\u062f\u0631\u062d\u0627\u0644 \u062a\u063a\u06cc\u06cc\u0631 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 ...", "\u0644\u0637\u0641\u0627 \u0686\u0646\u062f \u0644\u062d\u0638\u0647 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f.");

                    activity.executor.execute(new ErrorHandler(activity, verificationCode, newPasswordText, confirmText, state, 6));

                }
                break;

            case 3:

                JSONArray streamItems = (JSONArray) first;
                // Holds one label per stream, index-aligned with streamItems, which is also handed
                // to the callback.
                String[] optionLabels = new String[streamItems.length()];

                for (int index = 0; index < streamItems.length(); index++) {
                    JSONObject stream = streamItems.optJSONObject(index);
                    optionLabels[index] = MainActivity.qualityLabel(index, stream);
                }

                TextView currentQualityText = (TextView) third;
                LinearLayout streamOptionsContainer = (LinearLayout) fourthValue;
                JSONObject selectedQualityInfo = (JSONObject) second;

                EpisodePickCallback selectionListener = new EpisodePickCallback(activity, selectedQualityInfo, currentQualityText, streamItems, streamOptionsContainer);

                activity.showChoiceDialog("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u06cc\u0641\u06cc\u062a", optionLabels, true, -1, selectionListener, false, true, null);
                break;

            case 2:

                // Each setting sits in slot 0 of a one-element array and is read at click time, so
                // the value last stored there is used.
                int maxConnectionCount = ((int[]) first)[0];
                int selectedCallbackCount = ((int[]) second)[0];
                boolean maxStreamCount = ((boolean[]) third)[0];

                dialog = (Dialog) fourthValue;

                // Concurrent downloads are clamped to 1..3 and connections per file to 1..4. An
                // input of 5 becomes 3 and 4 respectively, and 0 becomes 1 in both.
                maxConnectionCount = Math.max(1, Math.min(3, maxConnectionCount));
                int parsedConnectionCount = Math.max(1, Math.min(4, selectedCallbackCount));

                // Both values go in one edit that also removes the two auto-stop keys. The log
                // flag is written by a second edit to the same preferences file.
                activity.getSharedPreferences("almas_downloader_prefs", 0).edit().putInt("max_concurrent_downloads", maxConnectionCount).putInt("connections_per_file_v310", parsedConnectionCount).remove("auto_stop_enabled").remove("auto_stop_minutes").apply();

                activity.getSharedPreferences("almas_downloader_prefs", 0).edit().putBoolean("downloader_log_enabled", maxStreamCount).apply();

                DownloadLog.logInfo(activity, "settings_saved");

                dialog.dismiss();
                activity.refreshDownloads(null, MainActivity.snapshot(activity.downloads));
                activity.showToast(2, "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.");

                break;

            case 1:

                String title = ((EditText) first).getText().toString().trim();

                // A title shorter than 2 characters after trimming shows a toast and leaves the
                // dialog open. For example, " a " trims to "a" and is rejected.
                if (title.length() < 2) {
                    activity.showToast(3, "\u0639\u0646\u0648\u0627\u0646 \u0644\u06cc\u0633\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                    break;
                }

                ((Dialog) second).dismiss();

                String subtitle = ((String[]) third)[0];
                String quality = ((String[]) fourthValue)[0];

                activity.showToast(1, "\u062f\u0631\u062d\u0627\u0644 \u062b\u0628\u062a \u0644\u06cc\u0633\u062a ...");

                activity.executor.execute(new BackgroundActionTask(1, title, subtitle, quality, activity));

                break;

            case 0:

                ArrayList selected = (ArrayList) first;
                String option = (String) second;

                // Toggle the option in the selection
                if (selected.contains(option)) {
                    // contains and remove use equals. Because add happens only when the option is
                    // absent, toggling here never creates a duplicate.
                    selected.remove(option);
                } else {
                    selected.add(option);
                }

                boolean contains = selected.contains(option);
                activity.setOptionSelected((TextView) third, contains);

                // The summary shows a fixed text when nothing is selected and otherwise the count.
                // Three selections give "3 " plus the suffix, in the accent color instead of the
                // muted one.
                String summary = selected.size() == 0 ? "\u0627\u062e\u062a\u06cc\u0627\u0631\u06cc"
                        : selected.size() + " \u0627\u0646\u062a\u062e\u0627\u0628";

                TextView summaryText = (TextView) fourthValue;
                summaryText.setText(summary);
                summaryText.setTextColor(selected.size() == 0 ? MainActivity.mutedColor : MainActivity.accentColor);

                break;

            default:

                // The dialog is dismissed before updateListMembership runs, and false is passed as
                // its last argument.
                dialog = (Dialog) first;
                dialog.dismiss();

                activity.updateListMembership((JSONObject) second, (JSONObject) fourthValue, (TextView) third, false);

                break;

        }

    }

}
