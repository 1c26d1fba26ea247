/*
 * Loads one of three server resources for the given id and hands the result to a runnable posted
 * with runOnUiThread. Kind 0 fetches a conversation page and passes it to UnreadCountRunnable,
 * kind 1 fetches list details for ListDialogTask, and any other kind fetches a thread page for
 * ActionTask2. Failures are also reported through runOnUiThread, each branch with its own error
 * runnable.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiResponseException;
import app.api2.ApiPayload;

import org.json.JSONObject;

public final class CursorLoadRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;
    public final int position;
    public final JSONObject payload;

    public CursorLoadRunnable(MainActivity activity, int itemId, JSONObject cursor, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = itemId;
        this.payload = cursor;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity activity = this.activity;
                try {
                    ApiPayload page = activity.apiClient3.fetchConversationPage(this.position, 0);
                    // A null data field is replaced by an empty object, so the cursor copy and the
                    // flag below always have an object to write into.
                    JSONObject data = page.data == null ? new JSONObject() : page.data;
                    MainActivity.putJson("cursor", data, page.meta.optJSONObject("cursor"));
                    try {
                        // Failing to set the scroll flag is ignored, and the page is still
                        // delivered.
                        data.put("scroll_to_newest", true);
                    } catch (Exception ignored) {}
                    activity.runOnUiThread(new UnreadCountRunnable(this.position, activity, this.payload, data));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActionTask2(activity, this.payload, 10));
                }
                break;
            }
            case 1: {
                MainActivity activity = this.activity;
                try {
                    JSONObject data = activity.apiClient3.fetchListDetails(this.position).data;
                    activity.runOnUiThread(new ListDialogTask(1, activity, this.payload, data));
                } catch (ApiResponseException apiError) {
                    String errorMessage = activity.buildErrorMessage(apiError);
                    activity.runOnUiThread(new ErrorRunnable(activity, errorMessage, 6));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityActionTask2(activity, 17));
                }
                break;
            }
            default: {
                MainActivity activity = this.activity;
                try {
                    ApiPayload page = activity.apiClient3.fetchThreadPage(this.position, 0);
                    JSONObject data = page.data == null ? new JSONObject() : page.data;
                    MainActivity.putJson("cursor", data, page.meta.optJSONObject("cursor"));
                    try {
                        data.put("scroll_to_newest", true);
                    } catch (Exception ignored) {}
                    activity.runOnUiThread(new ActionTask2(activity, data, 21));
                } catch (ApiResponseException apiError) {
                    String errorMessage = activity.buildErrorMessage(apiError);
                    activity.runOnUiThread(new DataLoadTask(activity, this.payload, errorMessage));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActionTask2(activity, this.payload, 22));
                }
                break;
            }
        }
    }
}
