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

/**
 * The string constructor takes mode from its caller, while the JSON constructor always sets mode
 * 2. Field types differ per mode and are cast back in run.
 */
public final class ReportTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String key;
    public final Object value;
    public final Object extra;

    public ReportTask(int mode, String key, String value, String extra, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
        this.key = key;
        this.value = value;
        this.extra = extra;
    }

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
                String key = this.key;
                String str1 = (String) value;
                String str2 = (String) extra;
                int i1 = MainActivity.colorBackground;
                // The send runs on the calling thread, and every outcome is posted back with
                // runOnUiThread. ApiResponseException is caught before Exception so it gets a built error
                // message instead of the generic one.
                try {
                    activity.apiClient3.send(key, str1, str2);
                    activity.runOnUiThread(new ActionRunnable(activity, 13));
                    return;
                } catch (ApiResponseException e) {
                    activity.runOnUiThread(new ErrorRunnable(activity, activity.buildErrorMessage(e), 22));
                    return;
                } catch (Exception unused) {
                    activity.runOnUiThread(new ActionRunnable(activity, 14));
                    return;
                }
            case 1:
                int i2 = MainActivity.colorBackground;
                JSONArray test = new JSONArray();
                // Builds a list state carrying the failure message and an empty items array.
                activity.showListDetail(MainActivity.buildListState(this.key, (String) value, (String) extra, false, true, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.", test));
                return;
            default:
                int i3 = MainActivity.colorBackground;
                MainActivity test2 = activity;
                JSONObject jsonObject = (JSONObject) extra;
                // A null link payload stops here, before value is cast or read.
                if (jsonObject == null) {
                    test2.showMessage(3, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u0628\u0631\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u06cc\u0641\u06cc\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
                    return;
                }
                test2.getClass();
                JSONObject jsonObject2 = (JSONObject) value;
                // Only type "tvshow" gets the season, quality and episode dialog. A missing type
                // reads as "" and falls through to the item-list dialog.
                if ("tvshow".equals(jsonObject2.optString("type", ""))) {
                    JSONArray seasons = jsonObject.optJSONArray("seasons");
                    // A missing or empty seasons array shows a message, and no dialog is created.
                    if (seasons == null || seasons.length() == 0) {
                        test2.showMessage(3, "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0633\u0631\u06cc\u0627\u0644 \u06af\u0632\u06cc\u0646\u0647\u200c\u0627\u06cc \u062c\u0647\u062a \u06af\u0632\u0627\u0631\u0634 \u0644\u06cc\u0646\u06a9 \u06cc\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
                        return;
                    }
                    Dialog dialog2 = UiHelper.createDialog(test2, 1);
                    ViewGroup card = test2.createReportCard("\u0641\u0635\u0644\u060c \u06a9\u06cc\u0641\u06cc\u062a \u0648 \u0642\u0633\u0645\u062a \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f. \u0627\u06af\u0631 \u0645\u0634\u06a9\u0644 \u06a9\u0644\u06cc \u0627\u0633\u062a\u060c \u06af\u0632\u06cc\u0646\u0647\u200c\u0647\u0627\u06cc \u00ab\u0647\u0645\u0647\u00bb \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                    // The one-element arrays let every listener below share and change the same
                    // selection. Each selection starts at -1.
                    int[] seasonIndex = new int[]{-1};
                    int[] qualityIndex = new int[]{-1};
                    int[] episodeIndex = new int[]{-1};
                    // Label holders are shared the same way and start with the same text as the
                    // option views.
                    String[] qualityLabels = new String[]{"\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627"};
                    String[] episodeLabels = new String[]{"\u0647\u0645\u0647 \u0642\u0633\u0645\u062a\u200c\u0647\u0627"};
                    TextView seasonOption = test2.createOptionView("\u0647\u0645\u0647 \u0641\u0635\u0644\u200c\u0647\u0627", false);
                    TextView qualityOption = test2.createOptionView("\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627", false);
                    TextView episodeOption = test2.createOptionView("\u0647\u0645\u0647 \u0642\u0633\u0645\u062a\u200c\u0647\u0627", false);
                    // The season listener also gets the quality and episode holders and views, and
                    // the quality listener gets the episode ones. This lets an earlier choice
                    // reach the later options.
                    ClickHandler seasonClick = new ClickHandler(test2, seasons, seasonIndex, qualityIndex, episodeIndex, qualityLabels, episodeLabels, seasonOption, qualityOption, episodeOption);
                    seasonOption.setOnClickListener(seasonClick);
                    DialogClickListener qualityClick = new DialogClickListener(test2, seasonIndex, seasons, qualityIndex, episodeIndex, qualityLabels, episodeLabels, qualityOption, episodeOption);
                    qualityOption.setOnClickListener(qualityClick);
                    ActionClickListener3 episodeClick = new ActionClickListener3(test2, seasons, seasonIndex, qualityIndex, episodeIndex, episodeLabels, episodeOption, 4);
                    episodeOption.setOnClickListener(episodeClick);
                    card.addView(seasonOption, MainActivity.buildLayoutParams(-1, test2.dp(44), test2.dp(10)));
                    card.addView(qualityOption, MainActivity.buildLayoutParams(-1, test2.dp(44), test2.dp(8)));
                    card.addView(episodeOption, MainActivity.buildLayoutParams(-1, test2.dp(44), test2.dp(8)));
                    EditText input = test2.createDescriptionInput();
                    card.addView(input, MainActivity.buildLayoutParams(-1, test2.dp(96), test2.dp(10)));
                    TextView errorView = test2.createErrorHintView();
                    card.addView(errorView, MainActivity.buildLayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT, test2.dp(6)));
                    input.addTextChangedListener(new DelayedSearchWatcher(errorView, 0));
                    Button button = test2.createAccentButton();
                    button.setText("ثبت گزارش");
                    // The submit listener gets the holders themselves, so it reads the selections
                    // current at click time.
                    EpisodeDownloadClick submitClick = new EpisodeDownloadClick(test2, input, errorView, this.key, seasonIndex, seasons, qualityIndex, episodeIndex, qualityLabels, episodeLabels, jsonObject2, dialog2, button);
                    button.setOnClickListener(submitClick);
                    card.addView(button, MainActivity.buildLayoutParams(-1, test2.dp(46), test2.dp(12)));
                    dialog2.setContentView(card);
                    test2.showDialogSized(dialog2, test2.dp(34));
                    return;
                }
                JSONArray items = jsonObject.optJSONArray("items");
                // The non-show path needs a non-empty "items" array. Otherwise only a message is
                // shown.
                if (items == null || items.length() == 0) {
                    test2.showMessage(3, "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0641\u06cc\u0644\u0645 \u06af\u0632\u06cc\u0646\u0647\u200c\u0627\u06cc \u062c\u0647\u062a \u06af\u0632\u0627\u0631\u0634 \u0644\u06cc\u0646\u06a9 \u06cc\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
                    return;
                }
                Dialog dialog = UiHelper.createDialog(test2, 1);
                ViewGroup card = test2.createReportCard("\u06a9\u06cc\u0641\u06cc\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f. \u0627\u06af\u0631 \u0645\u0634\u06a9\u0644 \u0628\u0631\u0627\u06cc \u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627\u0633\u062a\u060c \u06af\u0632\u06cc\u0646\u0647 \u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627 \u0631\u0627 \u0628\u06af\u0630\u0627\u0631\u06cc\u062f.");
                // A single shared index starting at -1, read by both the quality listener and the
                // submit listener.
                int[] index = new int[]{-1};
                TextView qualityView = test2.createOptionView("\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627", false);
                qualityView.setOnClickListener(new ActionClickListener2(test2, items, index, qualityView, 8));
                card.addView(qualityView, MainActivity.buildLayoutParams(-1, test2.dp(44), test2.dp(10)));
                EditText input = test2.createDescriptionInput();
                card.addView(input, MainActivity.buildLayoutParams(-1, test2.dp(96), test2.dp(10)));
                TextView errorView = test2.createErrorHintView();
                card.addView(errorView, MainActivity.buildLayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT, test2.dp(6)));
                input.addTextChangedListener(new DelayedSearchWatcher(errorView, 0));
                Button button = test2.createAccentButton();
                button.setText("ثبت گزارش");
                button.setOnClickListener(new DialogClickListener(test2, input, errorView, this.key, index, items, jsonObject2, dialog, button));
                card.addView(button, MainActivity.buildLayoutParams(-1, test2.dp(46), test2.dp(12)));
                dialog.setContentView(card);
                test2.showDialogSized(dialog, test2.dp(34));

        }
    }
}
