/*
 * Carries out one of three jobs for MainActivity on the thread that runs it, chosen by mode, and
 * hands each outcome to the UI thread through runOnUiThread. The first constructor takes the mode
 * and four untyped arguments, and the second fixes mode 2 for a suggestion. Each branch of run
 * casts the shared fields to the types it needs, so a caller must pass objects that match the
 * mode, or run throws ClassCastException.
 */
package app.ui;

import java.io.Serializable;

import app.config.Notice;
import app.downloads.queue.DownloadLog;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Runs one of three MainActivity background jobs, chosen by {@link #mode}.
 */
public final class BackgroundTask2 implements Runnable {
    /** 0 = resolve download link, 1 = step a counter and rerun a callback, other = submit movie suggestion. */
    public final int mode;
    public final MainActivity activity;
    /**
     * The argument fields change meaning with mode; the casts in run show the type each branch
     * expects.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Serializable thirdArg;
    public final Object callback;

    public BackgroundTask2(MainActivity activity, Object item, Object link, Serializable callback, Object onResolvedCallback, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.firstArg = item;
        this.secondArg = link;
        this.thirdArg = callback;
        this.callback = onResolvedCallback;
    }

    /**
     * Stores movie in thirdArg, year in firstArg and reason in secondArg; the default branch of
     * run passes thirdArg, firstArg and secondArg, in that order, to submitSuggestion.
     */
    public BackgroundTask2(MainActivity activity, String movie, String year, String reason, Notice notice) {
        this.mode = 2;
        this.activity = activity;
        this.thirdArg = movie;
        this.firstArg = year;
        this.secondArg = reason;
        this.callback = notice;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                JSONObject item = (JSONObject) firstArg;
                JSONObject link = (JSONObject) secondArg;
                String fileName = (String) thirdArg;
                DownloadEnqueueTask onResolved = (DownloadEnqueueTask) callback;
                try {
                    // Any exception while resolving is logged and answered with ActionRunnable
                    // mode 6 on the UI thread, so the caller hears back either way.
                    SessionTask resolved = activity.resolveDownloadLink(fileName, item, link);
                    activity.runOnUiThread(new PrepareDoneTask(onResolved, resolved, 4));
                } catch (Exception e) {
                    DownloadLog.logError(activity, "enqueue_prepare_download_link_failed", "Failed to prepare expiring download URL.", e);
                    activity.runOnUiThread(new ActionRunnable(activity, 6));
                }
                break;
            case 1:
                int[] retries = (int[]) firstArg;
                // Raises the counter by one but never past the cap that MainActivity.stepLimit
                // computes from the first elements of secondArg and thirdArg: with a cap of 3, 2
                // becomes 3 and 3 stays 3. The first Runnable in callback then runs on this
                // thread.
                int maxRetries = MainActivity.stepLimit(((int[]) secondArg)[0], ((int[]) thirdArg)[0]);
                retries[0] = Math.min(maxRetries, retries[0] + 1);
                ((Runnable[]) callback)[0].run();
                break;
            default:
                String pack = (String) thirdArg;
                String movie = (String) firstArg;
                String year = (String) secondArg;
                Notice notice = (Notice) callback;
                try {
                    // If allowed is true, SuccessTask mode 21 is posted, otherwise ResultPoster
                    // mode 4. An ApiResponseException goes to ItemActionTask with the exception,
                    // and any other failure posts ResultPoster mode 5.
                    boolean success = activity.apiClient3.submitSuggestion(activity.lastSelection, pack, movie, year).allowed;
                    if (success) activity.runOnUiThread(new SuccessTask(activity, 21));
                    else activity.runOnUiThread(new ResultPoster(activity, notice, 4));
                } catch (ApiResponseException e) {
                    activity.runOnUiThread(new ItemActionTask(activity, e, notice, 1));
                } catch (Exception e) {
                    activity.runOnUiThread(new ResultPoster(activity, notice, 5));
                }
                break;
        }
    }
}
