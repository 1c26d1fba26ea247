/*
 * Runs one of several unrelated steps chosen by the mode number, reading four untyped slots that
 * the three constructors fill in different orders. Mode 0 asks a factory for a task and hands it
 * to runOnUiThread inside an ActionRunnable. If the factory throws while the request is still
 * live, a mode-2 DownloadsTask is sent to runOnUiThread instead, and it passes the exception to
 * the activity to complete that request. The other modes check payment fields, show a device
 * result, build a report dialog, forward a receipt, or deliver a payload when a supplier allows
 * it.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import app.api.LoginResult;
import app.api.ReceiptImage;
import app.config.UserProfile;
import app.ui.UiHelper;
import app.account.AccountInfo;
import app.task.ActionRunnable;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields are untyped and run() casts them per mode, so the constructor arguments must match
 * the mode. Mode 0: TaskFactory, CancelableRequest, String. Mode 1: three EditTexts. Mode 2:
 * Exception, CancelableRequest, String. Mode 3: LoginResult, AccountInfo, String. Mode 4: item
 * JSONObject, link JSONObject or null, String. Mode 5: ReportRequest, ReceiptImage, File. For any
 * other mode, context is a BooleanSupplier2 and primary is a DownloadCallback2.
 */
public final class DownloadsTask implements Runnable {

    // Selects what run() does with the stored objects.
    public final int mode;
    /**
     * This is the MainActivity in every numbered mode. In the default mode it is instead a
     * BooleanSupplier that gates delivery.
     */
    public final Object context;
    /**
     * Holds the factory, exception, login result or item, depending on the mode. In the default
     * mode it is the PayloadListener.
     */
    public final Object primary;
    /**
     * Holds the string handed on to the later step. In mode 1 it holds the third EditText, and in
     * mode 5 the File.
     */
    public final Object extra;
    /**
     * Holds the request, the AccountInfo, the link JSON or the receipt image, depending on the
     * mode. In the default mode it is the JSON payload.
     */
    public final Object secondary;

    /**
     * Stores the string as extra and the JSON object as secondary. It suits modes whose last two
     * slots are a string and a JSON object, such as mode 4 and the default mode.
     */
    public DownloadsTask(final Object context, final Object primary, final String s, final JSONObject jsonObject, final int mode) {
        this.mode = mode;
        this.context = context;
        this.primary = primary;
        this.extra = s;
        this.secondary = jsonObject;
    }

    /**
     * Always builds mode 2. The exception goes in primary and the request in secondary, which are
     * the slots case 2 reads back.
     */
    public DownloadsTask(final MainActivity activity, final CancelableRequest cancelable_request, final Exception object, final String s) {
        this.mode = 2;
        this.context = activity;
        this.secondary = cancelable_request;
        this.primary = object;
        this.extra = s;
    }

    /**
     * Stores the slots exactly as given. Callers must order them to match the casts of the chosen
     * mode, or run throws ClassCastException.
     */
    public DownloadsTask(final MainActivity activity, final Object primary, final Object secondary, final Object extra, final int mode) {
        this.mode = mode;
        this.context = activity;
        this.primary = primary;
        this.secondary = secondary;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0: {
            final TaskFactory taskFactory = (TaskFactory)primary;
            final CancelableRequest cancelable_request = (CancelableRequest)secondary;
            final MainActivity activity = (MainActivity) context;
            try {
                // createTask may throw. On success, the activity, request and new task go to the
                // UI thread as an ActionRunnable of kind 6.
                final Runnable task = taskFactory.createTask(cancelable_request);
                activity.runOnUiThread(new ActionRunnable(activity, cancelable_request, task, 6));
            }
            catch (final Exception ex) {
                // A failure that happens after the request was canceled is dropped without any
                // report. Otherwise the exception and the same string are reported through a
                // mode-2 task.
                if (!cancelable_request.cancellationSignal.isCanceled()) {
                    activity.runOnUiThread(new DownloadsTask(activity, cancelable_request, ex, (String)extra));
                }
            }
            return;
        }
        case 1: {
            final MainActivity activity = (MainActivity) context;
            // Checks read the activity's cached text values, not the EditTexts passed in, and stop
            // at the first failure. That failure puts an error and focus on its field. An empty
            // amount or one below 1 fails; for example "0" parses to 0, which is less than 1.
            if (activity.amountText.isEmpty() || Long.parseLong(activity.amountText) < 1L) {
                ((EditText)this.primary).setError("\u0645\u0628\u0644\u063a \u0648\u0627\u0631\u06cc\u0632\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                ((EditText)this.primary).requestFocus();
                return;
            }
            // Each card field must be exactly four characters long. The first one is checked
            // against the second EditText and the second against the third.
            if (activity.firstCardDigits.length() != 4) {
                ((EditText)this.secondary).setError("\u0686\u0647\u0627\u0631 \u0631\u0642\u0645 \u0622\u062e\u0631 \u06a9\u0627\u0631\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                ((EditText)this.secondary).requestFocus();
                return;
            }
            if (activity.secondCardDigits.length() != 4) {
                ((EditText)this.extra).setError("\u0686\u0647\u0627\u0631 \u0631\u0642\u0645 \u0622\u062e\u0631 \u06a9\u0627\u0631\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                ((EditText)this.extra).requestFocus();
                return;
            }
            // Once all fields pass, the payment is submitted straight away unless the activity
            // needs verification, in which case step 5 is shown.
            if (!activity.needsVerification) {
                activity.submitPayment();
                return;
            }
            activity.showStep(5);
            return;
        }
        case 2: {
            final MainActivity activity = (MainActivity) context;
            // Wraps the exception and string in an ActionRunnable of kind 15. The activity then
            // completes the stored request with that action.
            final ActionRunnable action = new ActionRunnable(activity, (Exception)this.primary, (String)this.extra, 15);
            activity.completeRequest((CancelableRequest)this.secondary, action);
            return;
        }
        case 3: {
            final MainActivity activity = (MainActivity) context;
            final LoginResult receiptImage = (LoginResult) primary;
            final UserProfile configResponse = receiptImage.member;
            final String value = ((AccountInfo)this.secondary).generation;
            // The device object is optional. If it is missing, the message is empty; if present,
            // its message is trimmed, and a missing message also gives an empty string.
            final JSONObject device = ((JSONObject)receiptImage.json).optJSONObject("device");
            final String message = device != null ? device.optString("message", "").trim() : "";
            activity.showDeviceResult(configResponse, value, (String)extra, message);
            return;
        }
        case 4: {
            final MainActivity activity = (MainActivity) context;
            final JSONObject jsonObject = (JSONObject)this.secondary;
            // A null link object means no link data arrived, so only a message is shown and no
            // dialog opens.
            if (jsonObject == null) {
                activity.showMessage(3, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627 \u0628\u0631\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u06cc\u0641\u06cc\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
                return;
            }
            // Items whose type is "tvshow" get a three-level picker for season, quality and
            // episode, built from the seasons array. Any other type, including a missing type,
            // gets a single quality picker built from items.
            if ("tvshow".equals(((JSONObject)primary).optString("type", ""))) {
                final JSONArray seasons = jsonObject.optJSONArray("seasons");
                // A missing or empty seasons array skips the dialog and shows a message instead.
                if (seasons != null && seasons.length() != 0) {
                    final Dialog dialog = UiHelper.createDialog(activity, 1);
                    final LinearLayout linearLayout = activity.createReportLayout("\u0641\u0635\u0644\u060c \u06a9\u06cc\u0641\u06cc\u062a \u0648 \u0642\u0633\u0645\u062a \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f. \u0627\u06af\u0631 \u0645\u0634\u06a9\u0644 \u06a9\u0644\u06cc \u0627\u0633\u062a\u060c \u06af\u0632\u06cc\u0646\u0647\u200c\u0647\u0627\u06cc \u00ab\u0647\u0645\u0647\u00bb \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                    // These one-element arrays act as mutable cells that the listeners share. A
                    // pick made in one selector is then visible to the others and to the submit
                    // listener. All indices start at -1, before any pick.
                    final int[] seasonIndex = { -1 };
                    final int[] qualityIndex = { -1 };
                    final int[] episodeIndex = { -1 };
                    final String[] qualityLabel = { "\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627" };
                    final String[] episodeLabel = { "\u0647\u0645\u0647 \u0642\u0633\u0645\u062a\u200c\u0647\u0627" };
                    final TextView seasonView = activity.createSelectorView("\u0647\u0645\u0647 \u0641\u0635\u0644\u200c\u0647\u0627", false);
                    final TextView qualityView = activity.createSelectorView("\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627", false);
                    final TextView episodeView = activity.createSelectorView("\u0647\u0645\u0647 \u0642\u0633\u0645\u062a\u200c\u0647\u0627", false);
                    // The season listener receives all three indices, both labels and all three
                    // views, so it has access to the later choices. The quality listener likewise
                    // gets the episode state.
                    seasonView.setOnClickListener(new FilterOrChapterClickListener(activity, seasons, seasonIndex, qualityIndex, episodeIndex, qualityLabel, episodeLabel, seasonView, qualityView, episodeView));
                    qualityView.setOnClickListener(new QualityClickListener(activity, seasonIndex, seasons, qualityIndex, episodeIndex, qualityLabel, episodeLabel, qualityView, episodeView));
                    episodeView.setOnClickListener(new DialogActionListener(activity, seasons, seasonIndex, qualityIndex, episodeIndex, episodeLabel, episodeView, 3));
                    linearLayout.addView(seasonView, MainActivity.linearParams(-1, activity.dp(44), activity.dp(10)));
                    linearLayout.addView(qualityView, MainActivity.linearParams(-1, activity.dp(44), activity.dp(8)));
                    linearLayout.addView(episodeView, MainActivity.linearParams(-1, activity.dp(44), activity.dp(8)));
                    final EditText reportInput = activity.createReportInput();
                    linearLayout.addView(reportInput, MainActivity.linearParams(-1, activity.dp(96), activity.dp(10)));
                    final TextView counterView = activity.createCounterView();
                    linearLayout.addView(counterView, MainActivity.linearParams(-1, -2, activity.dp(6)));
                    // Links changes to the report text to the counter view below it.
                    reportInput.addTextChangedListener(new TextChangeHandler(1, counterView));
                    final Button submitButton = activity.createSubmitButton();
                    submitButton.setText("\u062b\u0628\u062a \u06af\u0632\u0627\u0631\u0634");
                    // The submit listener gets the input, counter, string, every selection cell,
                    // the seasons, the item, the dialog and its own button. It reads the final
                    // choices only when it is clicked.
                    submitButton.setOnClickListener(new EpisodeSaveClickListener(activity, reportInput, counterView, (String)extra, seasonIndex, seasons, qualityIndex, episodeIndex, qualityLabel, episodeLabel, (JSONObject)primary, dialog, submitButton));
                    linearLayout.addView(submitButton, MainActivity.linearParams(-1, activity.dp(46), activity.dp(12)));
                    UiHelper.showDialog(dialog, linearLayout, activity, 34, dialog);
                    return;
                }
                activity.showMessage(3, "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0633\u0631\u06cc\u0627\u0644 \u06af\u0632\u06cc\u0646\u0647\u200c\u0627\u06cc \u062c\u0647\u062a \u06af\u0632\u0627\u0631\u0634 \u0644\u06cc\u0646\u06a9 \u06cc\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
                return;
            }
            else {
                // Movie branch: only the items array is used, and a missing or empty one gives a
                // message instead of a dialog.
                final JSONArray items = jsonObject.optJSONArray("items");
                if (items == null || items.length() == 0) {
                    activity.showMessage(3, "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0641\u06cc\u0644\u0645 \u06af\u0632\u06cc\u0646\u0647\u200c\u0627\u06cc \u062c\u0647\u062a \u06af\u0632\u0627\u0631\u0634 \u0644\u06cc\u0646\u06a9 \u06cc\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
                    return;
                }
                final Dialog dialog = UiHelper.createDialog(activity, 1);
                final LinearLayout linearLayout = activity.createReportLayout("\u06a9\u06cc\u0641\u06cc\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f. \u0627\u06af\u0631 \u0645\u0634\u06a9\u0644 \u0628\u0631\u0627\u06cc \u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627\u0633\u062a\u060c \u06af\u0632\u06cc\u0646\u0647 \u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627 \u0631\u0627 \u0628\u06af\u0630\u0627\u0631\u06cc\u062f.");
                final int[] qualityIndex = { -1 };
                final TextView qualityView = activity.createSelectorView("\u0647\u0645\u0647 \u06a9\u06cc\u0641\u06cc\u062a\u200c\u0647\u0627", false);
                // The quality selector's listener receives the items list and the single index
                // cell it updates.
                qualityView.setOnClickListener(new MainClickListener(activity, items, qualityIndex, qualityView, 10));
                linearLayout.addView(qualityView, MainActivity.linearParams(-1, activity.dp(44), activity.dp(10)));
                final EditText reportInput = activity.createReportInput();
                linearLayout.addView(reportInput, MainActivity.linearParams(-1, activity.dp(96), activity.dp(10)));
                final TextView counterView = activity.createCounterView();
                linearLayout.addView(counterView, MainActivity.linearParams(-1, -2, activity.dp(6)));
                reportInput.addTextChangedListener(new TextChangeHandler(1, counterView));
                final Button submitButton = activity.createSubmitButton();
                submitButton.setText("\u062b\u0628\u062a \u06af\u0632\u0627\u0631\u0634");
                // QualityClickListener is reused here as the submit handler with a different
                // argument list. It reads the current quality index when clicked.
                submitButton.setOnClickListener(new QualityClickListener(activity, reportInput, counterView, (String)extra, qualityIndex, items, (JSONObject)primary, dialog, submitButton));
                linearLayout.addView(submitButton, MainActivity.linearParams(-1, activity.dp(46), activity.dp(12)));
                UiHelper.showDialog(dialog, linearLayout, activity, 34, dialog);
                return;
            }
        }
        case 5: {
            ((MainActivity) context).processReceipt(primary, (ReceiptImage) secondary, (File) extra);
            return;
        }
        default: {
            // The supplier is checked when the task runs, not when it was built. If it returns
            // false, the payload is silently dropped.
            if (((java.util.function.BooleanSupplier) context).getAsBoolean()) {
                ((PayloadListener) primary).onPayload((String) extra, (JSONObject) this.secondary);
                return;
            }
            return;
        }
        }
    }
}
