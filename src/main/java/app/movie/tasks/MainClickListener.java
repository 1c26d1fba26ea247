/*
 * One click handler that switches on action to serve many unrelated buttons. The four Object
 * fields hold a different type for each action and are cast inside the matching branch, so a
 * listener must be built with the types its action expects. Otherwise onClick throws
 * ClassCastException. Some branches change view or preference state directly, others open option
 * or choice dialogs whose picks go to other listener classes. Two branches queue background work
 * on the activity's requestExecutor or workExecutor. The shorter constructor always sets up action
 * 1.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.UiHelper;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: values 0 to 9 have their own cases, and any other value opens
     * the quality chooser.
     */
    public final int action;
    /**
     * Typed as Object because each action stores something different here; the casts in each
     * branch show what is expected.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object view;

    public MainClickListener(Object target, Object payload, Object extra, Object view, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.view = view;
    }

    /**
     * Fixed to action 1: the activity, the content type that decides the sort options, a
     * one-element selection holder and the label passed to SortOptionListener.
     */
    public MainClickListener(MainActivity activity, String type, String[] selection, TextView label) {
        this.action = 1;
        this.target = activity;
        this.extra = type;
        this.payload = selection;
        this.view = label;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                MainActivity activity = (MainActivity) this.target;
                Button femaleButton = (Button) this.extra;
                // Only a click on the button held in extra counts as female; any other view sets
                // male.
                String gender = view == femaleButton ? "female" : "male";
                ((String[]) this.payload)[0] = gender;
                Button maleButton = (Button) this.view;
                // Each button is styled active only when it matches the stored gender, so exactly
                // one of the pair shows as on.
                boolean female = "female".equals(gender);
                activity.styleToggleButton(maleButton, !female);
                activity.styleToggleButton(femaleButton, female);
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                // The movie type gets three sort options; every other type gets only the first
                // two.
                String[] options = "movie".equals((String) this.extra)
                        ? new String[]{"\u062c\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646", "\u0627\u0645\u062a\u06cc\u0627\u0632 IMDb", "\u0633\u0627\u0644 \u0633\u0627\u062e\u062a"}
                        : new String[]{"\u062c\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646", "\u0627\u0645\u062a\u06cc\u0627\u0632 IMDb"};
                activity.showOptionsDialog("\u0645\u0631\u062a\u0628\u200c\u0633\u0627\u0632\u06cc", options, false,
                        new SortOptionListener(activity, (String[]) this.payload, (TextView) this.view, 2));
                return;
            }
            case 2: {
                // Stores extra under the key in payload, then hides the FrameLayout held in view.
                // apply() writes in the background and does not report failure.
                SharedPreferences.Editor editor = ((SharedPreferences) this.target).edit();
                editor.putString((String) this.payload, (String) this.extra).apply();
                ((FrameLayout) this.view).setVisibility(View.GONE);
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.target;
                int[] date = (int[]) this.payload;
                // Compared below with month = i + 1, so date[1] is treated as a 1-based month.
                int selectedMonth = date[1];
                IndexSelectedListener listener = new IndexSelectedListener(date, (TextView) this.extra, (CalendarGridBuilder) this.view);
                Dialog dialog = UiHelper.createDialog(activity, 1);
                LinearLayout layout = activity.createDialogLayout("\u0627\u0646\u062a\u062e\u0627\u0628 \u0645\u0627\u0647");
                // two months per row
                for (int row = 0; row < MainActivity.monthNames.length; row += 2) {
                    LinearLayout rowLayout = new LinearLayout(activity);
                    rowLayout.setLayoutDirection(1);
                    // Each row reads indexes row and row + 1, so monthNames is assumed to have an
                    // even length.
                    for (int i = row; i < row + 2; ++i) {
                        int month = i + 1;
                        TextView textView = activity.createGridCell(MainActivity.monthNames[i]);
                        // Only the cell for the currently selected month gets the selected state,
                        // accent text and an accent-bordered rounded background.
                        if (month == selectedMonth) {
                            textView.setSelected(true);
                            textView.setTextColor(MainActivity.accentColor);
                            textView.setBackground(MainActivity.roundedBackground(Color.rgb(48, 37, 26), activity.dp(8), MainActivity.accentColor, activity.dp(1)));
                        }
                        // Each cell passes its 1-based month, mode 3 and the dialog to
                        // LogoutClickListener, along with the IndexSelectedListener built from
                        // date, the TextView in extra and the CalendarGridBuilder in view.
                        textView.setOnClickListener(new LogoutClickListener(month, 3, dialog, listener));
                        rowLayout.addView(textView, activity.weightParams());
                    }
                    layout.addView(rowLayout, MainActivity.linearParams(-1, -2, activity.dp(8)));
                }
                UiHelper.showDialog(dialog, layout, activity, 32, dialog);
                return;
            }
            case 4: {
                MainActivity activity = (MainActivity) this.target;
                // The list in payload is shown as the option names. The same list and the int
                // holder from extra then go to HistoryCallback with the pick.
                ArrayList options = (ArrayList) this.payload;
                activity.showOptionsDialog("\u0627\u0646\u062a\u062e\u0627\u0628 \u0648\u0627\u062d\u062f \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc",
                        (String[]) options.toArray(new String[0]), false,
                        new HistoryCallback((int[]) this.extra, options, (TextView) this.view, 2));
                return;
            }
            case 5: {
                MainActivity activity = (MainActivity) this.target;
                String requestType = ((String[]) this.payload)[0];
                EditText titleInput = (EditText) this.extra;
                String titleText = titleInput.getText().toString();
                EditText imdbInput = (EditText) this.view;
                String imdbText = imdbInput.getText().toString();
                String title = titleText == null ? "" : titleText.trim();
                String imdb = imdbText == null ? "" : imdbText.trim();
                String imdbId = "";
                if (!imdb.isEmpty()) {
                    // Finds an id anywhere in the text, case-insensitively, and lowercases it. For
                    // example, a link containing TT12345 gives tt12345.
                    Matcher matcher = Pattern.compile("(tt\\d{5,12})", Pattern.CASE_INSENSITIVE).matcher(imdb);
                    if (matcher.find()) {
                        imdbId = matcher.group(1).toLowerCase(Locale.US);
                    } else if (imdb.matches("\\d{5,12}")) {
                        imdbId = "tt".concat(imdb);
                    }
                }
                // The title is checked first, then the id. Focus moves to the first failing field,
                // and ActionTask2 is queued only when both pass.
                if (title.isEmpty()) {
                    titleInput.requestFocus();
                    activity.showMessage(3, "\u0639\u0646\u0648\u0627\u0646 \u0641\u06cc\u0644\u0645 \u06cc\u0627 \u0633\u0631\u06cc\u0627\u0644 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                } else if (imdbId.isEmpty()) {
                    imdbInput.requestFocus();
                    activity.showMessage(3, "\u0634\u0646\u0627\u0633\u0647 \u06cc\u0627 \u0644\u06cc\u0646\u06a9 IMDb \u0645\u0639\u062a\u0628\u0631 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                } else {
                    // The progress message is shown before queuing; ActionTask2 also gets both
                    // inputs and mode 0.
                    activity.showMessage(1, "\u062f\u0631\u062d\u0627\u0644 \u062b\u0628\u062a \u062f\u0631\u062e\u0648\u0627\u0633\u062a ...");
                    activity.requestExecutor.execute(new ActionTask2(activity, requestType, title, imdbId, titleInput, imdbInput, 0));
                }
                return;
            }
            case 6: {
                MainActivity activity = (MainActivity) this.target;
                // Builds a path from payload and extra and opens it together with the JSONObject
                // held in view.
                activity.openPath(MainActivity.buildPath((String) this.payload, (String) this.extra), (JSONObject) this.view);
                return;
            }
            case 7: {
                JSONObject jSONObject = (JSONObject) this.target;
                try {
                    // Sets _spoiler_revealed on the item JSON before showing payload and hiding
                    // extra and view. A put failure is ignored and the views still switch.
                    jSONObject.put("_spoiler_revealed", true);
                } catch (Exception ignored) {
                }
                ((TextView) this.payload).setVisibility(View.VISIBLE);
                ((TextView) this.extra).setVisibility(View.GONE);
                ((TextView) this.view).setVisibility(View.GONE);
                return;
            }
            case 8: {
                MainActivity activity = (MainActivity) this.target;
                JSONObject entry = (JSONObject) this.payload;
                // An entry not yet in the list is added at once. An entry already there first gets
                // a confirmation dialog.
                boolean inList = entry.optBoolean("in_list", false);
                TextView textView = (TextView) this.view;
                JSONObject list = (JSONObject) this.extra;
                if (!inList) {
                    activity.updateListMembership(list, entry, textView, true);
                } else {
                    // The confirmation dialog has the question, a delete button wired to
                    // ActionClickListener with the same list, entry and label, and a cancel button
                    // using DialogDismissListener2 mode 27.
                    Dialog dialog = UiHelper.createDialog(activity, 1);
                    LinearLayout linearLayout = activity.createDialogLayout("\u062d\u0630\u0641 \u0627\u0632 \u0644\u06cc\u0633\u062a");
                    TextView message = activity.createLabel("\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u06a9\u0631\u062f\u0646 \u0627\u06cc\u0646 \u0641\u06cc\u0644\u0645/\u0633\u0631\u06cc\u0627\u0644 \u0627\u0632 \u0627\u06cc\u0646 \u0644\u06cc\u0633\u062a \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f", 13, MainActivity.textColor, activity.typeface);
                    message.setGravity(5);
                    message.setLineSpacing(activity.dp(3), 1.0f);
                    linearLayout.addView(message, MainActivity.linearParams(-1, -2, activity.dp(10)));
                    ViewGroup buttonRow = UiHelper.createLayout(activity, 0, 1);
                    Button button = activity.createDialogButton();
                    button.setText("\u062d\u0630\u0641 \u0627\u0632 \u0644\u06cc\u0633\u062a");
                    button.setTextColor(Color.rgb(248, 113, 113));
                    button.setOnClickListener(new ActionClickListener(activity, dialog, list, entry, textView));
                    Button cancelButton = activity.createDialogButton();
                    cancelButton.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
                    cancelButton.setOnClickListener(new DialogDismissListener2(dialog, 27));
                    buttonRow.addView(button, activity.weightParams());
                    buttonRow.addView(cancelButton, activity.weightParams());
                    linearLayout.addView(buttonRow, MainActivity.linearParams(-1, activity.dp(44), activity.dp(14)));
                    UiHelper.showDialog(dialog, linearLayout, activity, 48, dialog);
                }
                return;
            }
            case 9: {
                MainActivity activity = (MainActivity) this.target;
                ((Dialog) this.payload).dismiss();
                boolean useAdm = "adm".equals(activity.getDownloadMode());
                JSONArray links = (JSONArray) this.view;
                JSONObject item = (JSONObject) this.extra;
                if (useAdm) {
                    // The ADM path checks in order: the feature lock, a non-null item with at
                    // least one link, ADM support and permission, the installed package, then
                    // admBusy. Work starts only when all of these pass.
                    if (activity.isFeatureLocked("downloads")) {
                        activity.showFeatureLock(false);
                    } else if (item != null && links.length() != 0) {
                        if (activity.isAdmSupported() && activity.isAdmAllowed()) {
                            if (!activity.isPackageInstalled("com.dv.adm")) {
                                activity.promptAdmInstall();
                            } else if (!activity.admBusy) {
                                JSONObject current = activity.currentItem;
                                int currentId = current == null ? 0 : current.optInt("id");
                                int connections = activity.connectionsPerFile();
                                boolean includeSubtitles = activity.shouldIncludeSubtitles();
                                // Null entries in links are skipped, and the rest are sorted by
                                // the int key from EpisodeOrderExtractor before going to
                                // MovieTask.
                                ArrayList<JSONObject> entries = new ArrayList<>();
                                for (int i = 0; i < links.length(); i++) {
                                    JSONObject link = links.optJSONObject(i);
                                    if (link != null) {
                                        entries.add(link);
                                    }
                                }
                                entries.sort(Comparator.comparingInt(new EpisodeOrderExtractor()));
                                // admBusy is set here before the task is queued, so another click
                                // while it is set fails the !admBusy check and does nothing.
                                activity.admBusy = true;
                                activity.showMessage(1, "\u062f\u0631 \u062d\u0627\u0644 \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u0628\u0631\u0627\u06cc ADM \u2026");
                                MovieTask task = new MovieTask(activity, entries, connections, includeSubtitles, currentId, current);
                                activity.workExecutor.execute(task);
                            }
                        } else {
                            activity.showMessage(3, "\u0627\u0631\u0633\u0627\u0644 \u0641\u0627\u06cc\u0644 \u0628\u0647 ADM \u0641\u0639\u0644\u0627\u064b \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u06cc\u0633\u062a.");
                        }
                    } else {
                        activity.showMessage(3, "\u0642\u0633\u0645\u062a\u06cc \u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0628\u0647 ADM \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                    }
                } else if (!activity.hasDownloadPanel()) {
                    // Without a download panel, the item and links are parked on the activity, the
                    // pending season, quality and query are reset, and the download page opens.
                    activity.pendingItem = MainActivity.copyItem(item);
                    // keep a private copy of the links
                    try {
                        // Round-trips through a string to get a separate JSONArray; if parsing
                        // fails, the original array is stored instead.
                        links = new JSONArray(links.toString());
                    } catch (Exception ignored) {
                    }
                    activity.pendingLinks = links;
                    activity.pendingSeason = null;
                    activity.pendingQuality = null;
                    activity.pendingQuery = "";
                    activity.openDownloadPage(false);
                } else {
                    activity.showDownloadPanel(links, item);
                }
                return;
            }
            default: {
                MainActivity activity = (MainActivity) this.target;
                JSONArray qualities = (JSONArray) this.payload;
                // labels[0] is the all-qualities entry, so quality i appears at i + 1. For
                // example, two qualities give three labels.
                String[] labels = new String[qualities.length() + 1];
                labels[0] = "\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627";
                for (int i = 0; i < qualities.length(); ++i) {
                    labels[i + 1] = MainActivity.qualityLabel(i, qualities.optJSONObject(i));
                }
                activity.showChoiceDialog("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u06cc\u0641\u06cc\u062a", labels, true, -1,
                        new LabelSelectionListener(activity, (int[]) this.extra, (TextView) this.view, labels), false, true, null);
                return;
            }
        }
    }
}
