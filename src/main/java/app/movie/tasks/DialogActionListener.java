/*
 * Click handler for several dialogs, chosen by mode. Mode 0 submits a form, mode 1 creates a
 * ticket, mode 2 submits a report with a required description, and any other mode opens an episode
 * picker. The fields are untyped because each mode stores different widgets and holders in them.
 * One-element String[] and int[] arrays act as mutable holders, so each click reads whatever was
 * last written into slot 0. Slow work is handed to the activity executor or to activity methods.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DialogActionListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final Object dialog;
    public final Object payload;
    public final Object choices;
    public final Object selected;
    public final Object input;
    public final Object label;

    /**
     * Fixed to mode 1. selected[0] indexes into choices to pick the id sent with the ticket, and
     * button is the send button that is disabled during submission.
     */
    public DialogActionListener(MainActivity activity, Dialog dialog, Button button, ArrayList choices, int[] selected, EditText input, EditText label) {
        this.mode=1;
        this.activity=activity;
        this.dialog=dialog;
        this.payload=button;
        this.choices=choices;
        this.selected=selected;
        this.input=input;
        this.label=label;
    }

    public DialogActionListener(MainActivity activity, Object input, Object label, Object dialog, Object payload, Object choices, Object selected, int mode) {
        this.mode=mode;
        this.activity=activity;
        this.input=input;
        this.label=label;
        this.dialog=dialog;
        this.payload=payload;
        this.choices=choices;
        this.selected=selected;
    }

    @Override
    public final void onClick(View v) {
        Object choices = this.choices;
        Object selected = this.selected;
        Object dialog = this.dialog;
        Object payload = this.payload;
        Object input = this.input;
        Object label = this.label;
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                // The first and fourth fields are trimmed, and the second and third are passed
                // exactly as typed. The last two arguments are the current slot 0 values of the
                // two String holders.
                activity.submitForm(((EditText) input).getText().toString().trim(), ((EditText) label).getText().toString(), ((EditText) dialog).getText().toString(), ((EditText) payload).getText().toString().trim(), ((String[]) choices)[0], ((String[]) selected)[0]);
                break;
            }
            case 1: {
                MainActivity activity = this.activity;
                // The id is looked up before the enable check, so selected[0] must be a valid
                // index into choices even when ticket creation is off.
                String selectedId = (String) ((ArrayList) choices).get(((int[]) selected)[0]);
                if (!activity.isTicketCreationEnabled()) {
                    activity.showToast(3, "قابلیت ثبت تیکت جدید توسط مدیریت غیرفعال شده است.");
                    break;
                } else {
                    String title = ((EditText) input).getText().toString().trim();
                    String message = ((EditText) label).getText().toString().trim();
                    // Both title and message need at least two characters after trimming, so " a "
                    // is rejected while "ab" passes.
                    if (title.length() < 2 || message.length() < 2) {
                        activity.showToast(3, "موضوع و متن تیکت را وارد کنید.");
                        break;
                    } else {
                        Button sendButton = (Button) payload;
                        // Disabling and dimming the button blocks repeat taps while ActionTask2 in
                        // mode 4 sends the ticket on the executor.
                        sendButton.setEnabled(false);
                        sendButton.setAlpha(0.55f);
                        activity.executor.execute(new ActionTask2(activity, selectedId, title, message, (Dialog) dialog, sendButton, 4));
                        break;
                    }
                }
            }
            case 2: {
                JSONObject report = (JSONObject) dialog;
                MainActivity activity = this.activity;
                EditText descriptionInput = (EditText) input;
                // A blank or whitespace-only description shows an inline error on the input and
                // its label, and stops there.
                if (descriptionInput.getText().toString().trim().isEmpty()) {
                    activity.showInputError(descriptionInput, (TextView) label);
                    break;
                } else {
                    try {
                        report.put("description", descriptionInput.getText().toString().trim());
                    } catch (Exception ignored) {}
                    activity.submitReport((JSONObject) payload, report, (Dialog) choices, (Button) selected);
                    break;
                }
            }
            default: {
                MainActivity activity = this.activity;
                // The season and row indices come from slot 0 of their holders. An index out of
                // range, or a row that is not an object, leaves the episode list empty instead of
                // failing.
                int seasonIndex = ((int[]) label)[0];
                int rowIndex = ((int[]) dialog)[0];
                JSONArray columns = null;
                if (seasonIndex >= 0 && seasonIndex < ((JSONArray) input).length()) {
                    JSONArray rows = MainActivity.getSeasonList(((JSONArray) input).optJSONObject(seasonIndex));
                    if (rowIndex >= 0 && rowIndex < rows.length()) {
                        JSONObject row = rows.optJSONObject(rowIndex);
                        columns = row == null ? null : row.optJSONArray("episodes");
                    }
                }
                if (columns == null) {
                    columns = new JSONArray();
                }
                // Slot 0 holds a fixed entry for picking all episodes, so episode i is option i +
                // 1. For example, three episodes give a four-item array.
                String[] episodeValues = new String[columns.length() + 1];
                episodeValues[0] = "همه قسمت\u200cها";
                for (int i = 0; i < columns.length(); i++) {
                    episodeValues[i + 1] = MainActivity.getEpisodeTitle(i, columns.optJSONObject(i));
                }
                // EpisodePickCallback gets the options together with the payload holder, the
                // choices array and the selected TextView.
                activity.showChoiceDialog("انتخاب قسمت", episodeValues, false, new EpisodePickCallback(activity, (int[]) payload, (String[]) choices, episodeValues, (TextView) selected));
                break;
            }
        }
    }
}
