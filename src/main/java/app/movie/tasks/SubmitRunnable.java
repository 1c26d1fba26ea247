/*
 * Runs one step of a submission. It saves the payload through saveDraft. If that throws, it posts
 * a PendingResultTask to the UI thread with the request id and the two flags. If it succeeds, it
 * queues a LoadResultTask on the activity's executor with the remaining fields.
 */
package app.movie.tasks;

import java.util.HashMap;
import java.util.concurrent.Executor;

import app.account.AccountInfo;
import app.api.ApiAdapter;
import app.api.ReceiptImage;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class SubmitRunnable implements Runnable {
    public final MainActivity activity;
    public final ReceiptDraftStore apiCall;
    public final JSONObject payload;
    public final String requestId;
    public final boolean forceRefresh;
    public final boolean showError;
    public final AccountInfo callback;
    public final ApiAdapter settings;
    public final long startTime;
    public final HashMap params;
    public final ReceiptImage resultListener;
    public final boolean cacheable;

    public SubmitRunnable(MainActivity activity, ReceiptDraftStore apiCall, JSONObject payload, String requestId, boolean forceRefresh, boolean showError, AccountInfo callback, ApiAdapter settings, long startTime, HashMap params, ReceiptImage resultListener, boolean cacheable) {
        this.activity = activity;
        this.apiCall = apiCall;
        this.payload = payload;
        this.requestId = requestId;
        this.forceRefresh = forceRefresh;
        this.showError = showError;
        this.callback = callback;
        this.settings = settings;
        this.startTime = startTime;
        this.params = params;
        this.resultListener = resultListener;
        this.cacheable = cacheable;
    }

    @Override
    public final void run() {
        ReceiptDraftStore apiCall = this.apiCall;
        JSONObject payload = this.payload;
        String requestId = this.requestId;
        boolean forceRefresh = this.forceRefresh;
        AccountInfo callback = this.callback;
        MainActivity activity = this.activity;
        try {
            // Any exception from saveDraft ends the run on the failure path, and no LoadResultTask
            // is queued.
            apiCall.saveDraft(payload);
        } catch (Exception ex) {
            boolean showError = this.showError;
            // runOnUiThread puts the failure handling on the main thread, whatever thread this run
            // uses.
            activity.runOnUiThread(new PendingResultTask(activity, requestId, forceRefresh, showError, callback));
            return;
        }
        Executor executor = activity.executor;
        HashMap params = this.params;
        ReceiptImage resultListener = this.resultListener;
        boolean cacheable = this.cacheable;
        ApiAdapter settings = this.settings;
        long startTime = this.startTime;
        // The next step is queued on the executor rather than run inline on this thread.
        executor.execute(new LoadResultTask(activity, apiCall, settings, callback, requestId, startTime, params, resultListener, forceRefresh, cacheable));
    }
}
