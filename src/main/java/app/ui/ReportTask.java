/*
 * Runnable with three jobs, picked by mode. Mode 0 sends a report through apiClient3 on whatever
 * thread runs it and posts the outcome back to the UI thread. Mode 1 opens a list detail screen
 * built with a fixed failure message and no items. Mode 2 builds a report dialog from an item and
 * its links JSON. A tv show gets season, quality and episode pickers, and any other item gets a
 * single quality picker. Both layouts add a description input, an error hint and a submit button
 * whose listener receives all the selection state.
 */
package app.ui;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String key;
    /**
     * value and extra are Object because the first constructor stores strings for modes 0 and 1,
     * while the second stores the item and the links JSON for mode 2.
     */
    public final Object value;
    public final Object extra;

    public ReportTask(int mode, String key, String value, String extra, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
        this.key = key;
        this.value = value;
        this.extra = extra;
    }

    /**
     * Fixes mode at 2; value is the item and extra is the links object, which may be null and is
     * checked in run.
     */
    public ReportTask(MainActivity activity, JSONObject value, String key, JSONObject extra) {
        this.mode = 2;
        this.activity = activity;
        this.value = value;
        this.key = key;
        this.extra = extra;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Object value = this.value;
        Object extra = this.extra;
        switch (this.mode) {
            case 0:
                String title = this.key;
                String privacy = (String) value;
                String comments = (String) extra;
                // The send runs on the calling thread, and every outcome is posted back with
                // runOnUiThread. ApiResponseException is caught before Exception so it gets a built error
                // message instead of the generic one.
                try {
                    activity.apiClient3.send(title, privacy, comments);
                    activity.runOnUiThread(new ActionRunnable(activity, 13));
                    return;
                } catch (ApiResponseException e) {
                    activity.runOnUiThread(new ErrorRunnable(activity, activity.buildErrorMessage(e), 22));
                    return;
                } catch (Exception unused) {
                    // The generic failure posts code 14 instead of the success code 13, so success
                    // and a non-API failure take different UI paths.
                    activity.runOnUiThread(new ActionRunnable(activity, 14));
                    return;
                }
            case 1:
                // The state is built with a fixed failure message and a fresh empty array, so the
                // detail screen opens with no entries.
                JSONArray emptyItems = new JSONArray();
                activity.showListDetail(MainActivity.buildListState(this.key, (String) value, (String) extra, false, true, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.", emptyItems));
                return;
            default:
                JSONObject links = (JSONObject) extra;
                // With no links object there is nothing to choose from, so only a message is shown
                // and no dialog is built.
                if (links == null) {
                    activity.showMessage(3, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u0628\u0631\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u06cc\u0641\u06cc\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
                    return;
                }
                // The call's only effect is to throw if activity is null before any dialog work
                // starts.
                activity.getClass();
                JSONObject item = (JSONObject) value;
                // Only a type of exactly "tvshow" takes the three-picker path; a missing type
                // defaults to an empty string and goes to the single-quality path below.
                if ("tvshow".equals(item.optString("type", ""))) {
                    JSONArray seasons = links.optJSONArray("seasons");
                    // A missing or empty seasons array ends in a message before any dialog is
                    // created.
                    if (seasons == null || seasons.length() == 0) {
                        activity.showMessage(3, "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0633\u0631\u06cc\u0627\u0644 \u06af\u0632\u06cc\u0646\u0647\u200c\u0627\u06cc \u062c\u0647\u062a \u06af\u0632\u0627\u0631\u0634 \u0644\u06cc\u0646\u06a9 \u06cc\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
                        return;
                    }
                    Dialog dialog = UiHelper.createDialog(activity, 1);
                    ViewGroup card = activity.createReportCard("\u0641\u0635\u0644\u060c \u06a9\u06cc\u0641\u06cc\u062a \u0648 \u0642\u0633\u0645\u062a \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f. \u0627\u06af\u0631 \u0645\u0634\u06a9\u0644 \u06a9\u0644\u06cc \u0627\u0633\u062a\u060c \u06af\u0632\u06cc\u0646\u0647\u200c\u0647\u0627\u06cc \u00ab\u0647\u0645\u0647\u00bb \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                    // These one-element arrays are shared mutable cells: the picker listeners and
                    // the submit listener get the same array references, so a choice written by
                    // one is read by the others. Each index starts at -1, in step with the initial
                    // text of the option views.
                    int[] seasonIndex = new int[]{-1};
                    int[] qualityIndex = new int[]{-1};
                    int[] episodeIndex = new int[]{-1};
                    // The label arrays are shared cells too, passed to the listeners beside the
                    // index arrays, and start with the same text as the matching option views.
                    String[] qualityLabels = new String[]{"\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627"};
                    String[] episodeLabels = new String[]{"\u0647\u0645\u0647 \u0642\u0633\u0645\u062a\u200c\u0647\u0627"};
                    TextView seasonOption = activity.createOptionView("\u0647\u0645\u0647 \u0641\u0635\u0644\u200c\u0647\u0627", false);
                    TextView qualityOption = activity.createOptionView("\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627", false);
                    TextView episodeOption = activity.createOptionView("\u0647\u0645\u0647 \u0642\u0633\u0645\u062a\u200c\u0647\u0627", false);
                    // The season listener gets all index and label cells and all three option
                    // views, the quality listener gets every cell but only the quality and episode
                    // views, and the episode listener gets only the episode label and view.
                    ClickHandler seasonClick = new ClickHandler(activity, seasons, seasonIndex, qualityIndex, episodeIndex, qualityLabels, episodeLabels, seasonOption, qualityOption, episodeOption);
                    seasonOption.setOnClickListener(seasonClick);
                    DialogClickListener qualityClick = new DialogClickListener(activity, seasonIndex, seasons, qualityIndex, episodeIndex, qualityLabels, episodeLabels, qualityOption, episodeOption);
                    qualityOption.setOnClickListener(qualityClick);
                    ActionClickListener3 episodeClick = new ActionClickListener3(activity, seasons, seasonIndex, qualityIndex, episodeIndex, episodeLabels, episodeOption, 4);
                    episodeOption.setOnClickListener(episodeClick);
                    // Width -1 is MATCH_PARENT, and the other two sizes go through dp so they
                    // scale with screen density; the first row uses 10 and later rows 8.
                    card.addView(seasonOption, MainActivity.buildLayoutParams(-1, activity.dp(44), activity.dp(10)));
                    card.addView(qualityOption, MainActivity.buildLayoutParams(-1, activity.dp(44), activity.dp(8)));
                    card.addView(episodeOption, MainActivity.buildLayoutParams(-1, activity.dp(44), activity.dp(8)));
                    EditText input = activity.createDescriptionInput();
                    card.addView(input, MainActivity.buildLayoutParams(-1, activity.dp(96), activity.dp(10)));
                    TextView errorView = activity.createErrorHintView();
                    card.addView(errorView, MainActivity.buildLayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT, activity.dp(6)));
                    // The watcher is attached to the input but given the error hint view, so
                    // typing can act on the hint shown below it.
                    input.addTextChangedListener(new DelayedSearchWatcher(errorView, 0));
                    Button button = activity.createAccentButton();
                    button.setText("ثبت گزارش");
                    // The submit listener gets the input, the hint, the key, every selection cell,
                    // the seasons, the item, the dialog and the button itself, so the choices are
                    // read at submit time, not when the dialog is built.
                    EpisodeDownloadClick submitClick = new EpisodeDownloadClick(activity, input, errorView, this.key, seasonIndex, seasons, qualityIndex, episodeIndex, qualityLabels, episodeLabels, item, dialog, button);
                    button.setOnClickListener(submitClick);
                    card.addView(button, MainActivity.buildLayoutParams(-1, activity.dp(46), activity.dp(12)));
                    // The content is set before showDialogSized, so the dialog is shown with its
                    // card already in place.
                    dialog.setContentView(card);
                    activity.showDialogSized(dialog, activity.dp(34));
                    return;
                }
                // Items that are not tv shows read a flat items array instead of seasons, with the
                // same empty check.
                JSONArray items = links.optJSONArray("items");
                if (items == null || items.length() == 0) {
                    activity.showMessage(3, "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0641\u06cc\u0644\u0645 \u06af\u0632\u06cc\u0646\u0647\u200c\u0627\u06cc \u062c\u0647\u062a \u06af\u0632\u0627\u0631\u0634 \u0644\u06cc\u0646\u06a9 \u06cc\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
                    return;
                }
                Dialog dialog = UiHelper.createDialog(activity, 1);
                ViewGroup card = activity.createReportCard("\u06a9\u06cc\u0641\u06cc\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f. \u0627\u06af\u0631 \u0645\u0634\u06a9\u0644 \u0628\u0631\u0627\u06cc \u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627\u0633\u062a\u060c \u06af\u0632\u06cc\u0646\u0647 \u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627 \u0631\u0627 \u0628\u06af\u0630\u0627\u0631\u06cc\u062f.");
                // Single shared cell for the quality choice, starting at -1 like the tv show
                // cells.
                int[] index = new int[]{-1};
                TextView qualityView = activity.createOptionView("\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627", false);
                // The picker listener and the submit listener below share the same index array, so
                // submit sees the latest choice.
                qualityView.setOnClickListener(new ActionClickListener2(activity, items, index, qualityView, 8));
                card.addView(qualityView, MainActivity.buildLayoutParams(-1, activity.dp(44), activity.dp(10)));
                EditText input = activity.createDescriptionInput();
                card.addView(input, MainActivity.buildLayoutParams(-1, activity.dp(96), activity.dp(10)));
                TextView errorView = activity.createErrorHintView();
                card.addView(errorView, MainActivity.buildLayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT, activity.dp(6)));
                input.addTextChangedListener(new DelayedSearchWatcher(errorView, 0));
                Button button = activity.createAccentButton();
                button.setText("ثبت گزارش");
                // DialogClickListener is used here through a different constructor from the tv
                // show branch, taking the single index and the items array instead of the season,
                // quality and episode cells.
                button.setOnClickListener(new DialogClickListener(activity, input, errorView, this.key, index, items, item, dialog, button));
                card.addView(button, MainActivity.buildLayoutParams(-1, activity.dp(46), activity.dp(12)));
                dialog.setContentView(card);
                activity.showDialogSized(dialog, activity.dp(34));

        }
    }
}
