/*
 * Worker-thread Runnable that loads one page for an id through apiClient3.loadPage and hands the
 * outcome to the UI thread. Success posts a ConversationUpdater with the existing and fetched
 * JSON, an ApiResponseException posts an ActionResultRunnable with the activity's formatted error
 * text, and any other failure posts a UiActionTask with action 3. The reverse flag and the
 * TextView are passed through unchanged so the UI step knows the direction and which view to
 * update.
 */
package app.ui;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiResponseException;

import org.json.JSONObject;

public final class FetchResultTask implements Runnable {
    public final MainActivity activity;
    public final int id;
    public final int pageNumber;
    public final boolean reverse;
    public final JSONObject result;
    public final TextView view;

    public FetchResultTask(MainActivity activity, int id, int pageNumber, boolean reverse, JSONObject result, TextView view) {
        this.activity = activity;
        this.id = id;
        this.pageNumber = pageNumber;
        this.reverse = reverse;
        this.result = result;
        this.view = view;
    }

    @Override
    public final void run() {
        int messageId = this.id;
        int page = this.pageNumber;
        boolean reverseOrder = this.reverse;
        JSONObject jsonResult = this.result;
        TextView displayView = this.view;
        MainActivity activity = this.activity;
        try {
            // This call blocks; ApiResponseException has to be caught before the general Exception
            // so the server's error text reaches buildErrorMessage.
            JSONObject fetchedResult = activity.apiClient3.loadPage(messageId, page, reverseOrder).data;
            activity.runOnUiThread(new ConversationUpdater(activity, jsonResult, reverseOrder, fetchedResult, displayView));
        } catch (ApiResponseException error) {
            String errorMessage = activity.buildErrorMessage(error);
            activity.runOnUiThread(new ActionResultRunnable(activity, displayView, reverseOrder, errorMessage));
        } catch (Exception ignored) {
            // Action 3 lands in UiActionTask's default branch, which casts the view back to
            // TextView, re-enables and restyles it and shows a fixed failure message.
            activity.runOnUiThread(new UiActionTask(activity, displayView, reverseOrder, 3));
        }
    }
}
