/*
 * Runs one network call on a worker thread, chosen by mode, and posts the outcome back to the UI
 * thread as a Runnable. Each case follows the same pattern: on success it posts a result task, on
 * ApiResponseException it posts a task carrying the message from buildErrorMessage, and on any
 * other exception it posts a generic failure task, so run never throws. The page or id and the
 * boolean flag are fixed at construction; cases 1, 3 and the default also pass the flag to the
 * task they post.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import app.ui.ApiService;
import app.api2.ApiResponseException;
import app.api2.ApiPayload;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    public final int page;
    public final MainActivity activity;
    public final boolean refresh;
    public final int mode;
    /**
     * The four-argument constructor selects the mode; the three-argument one fixes mode 0.
     */
    public BackgroundTask(int pageNum, int idx, MainActivity a, boolean loadMore) { this.mode = idx; this.activity = a; this.refresh = loadMore; this.page = pageNum; }
    public BackgroundTask(int p, MainActivity a, boolean l) { this.mode = 0; this.activity = a; this.refresh = l; this.page = p; }
    @Override public final void run() {
        final MainActivity s = activity;
        final boolean boolVal = refresh;
        int index = page;
        switch (mode) {
            case 0:
                // ApiResponseException gets a built message; any other exception goes to a separate
                // failure task, so nothing escapes the worker thread.
                try {
                    ApiPayload response;
                    if (boolVal) {
                        // The flag picks between two list endpoints: getList2 on the wrapper, or
                        // getLists on its underlying service object.
                        response = s.apiApi4.getList2(index, 1);
                    } else {
                        response = ((ApiService) s.apiApi4.service).getLists(index, 1);
                    }
                    JSONObject data = response.data;
                    // A null data body becomes an empty object, so the pagination merge below
                    // never writes into null.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // Copies the pagination block from the response meta into data, so the UI task
                    // gets both in one object.
                    MainActivity.putObject("pagination", data, response.meta.optJSONObject("pagination"));
                    s.runOnUiThread(new ActionTask2(s, data, 16));
                } catch (ApiResponseException e) {
                    String msg = s.buildErrorMessage(e);
                    s.runOnUiThread(new ErrorRunnable(s, msg, 12));
                } catch (Exception e2) {
                    s.runOnUiThread(new ActivityActionTask2(s, 29));
                }
                return;
            case 1:
                try {
                    ApiPayload response = s.apiApi4.getNotices(index);
                    JSONObject data = response.data;
                    // Missing data and missing items both fall back to an empty array, so the UI
                    // task always receives a list.
                    JSONArray items = (data == null ? new JSONObject() : data).optJSONArray("items");
                    JSONArray requests = items == null ? new JSONArray() : items;
                    s.runOnUiThread(new ActionResultRunnable(s, requests, response, boolVal, 2));
                } catch (ApiResponseException e) {
                    String msg = s.buildErrorMessage(e);
                    s.runOnUiThread(new ActivityTaskRunnable(s, 2, msg, boolVal));
                } catch (Exception e2) {
                    s.runOnUiThread(new ResultNotifier(1, s, boolVal));
                }
                return;
            case 2:
                try {
                    // The index and the flag are passed straight to updateApp.
                    JSONObject data = s.apiApi4.updateApp(index, boolVal).data;
                    JSONObject result = data == null ? new JSONObject() : data;
                    s.runOnUiThread(new ActionTask2(s, result, 17));
                } catch (ApiResponseException e) {
                    String msg = s.buildErrorMessage(e);
                    s.runOnUiThread(new ErrorRunnable(s, msg, 13));
                } catch (Exception e2) {
                    s.runOnUiThread(new ActionRunnable(s, 0));
                }
                return;
            case 3:
                try {
                    ApiPayload response = s.apiApi4.getProfiles(index, 20);
                    JSONObject data = response.data;
                    JSONObject result = data == null ? new JSONObject() : data;
                    s.runOnUiThread(new ActionResultRunnable(s, result, response, boolVal, 3));
                } catch (ApiResponseException e) {
                    String msg = s.buildErrorMessage(e);
                    s.runOnUiThread(new ActivityTaskRunnable(s, 3, msg, boolVal));
                } catch (Exception e2) {
                    s.runOnUiThread(new ResultNotifier(5, s, boolVal));
                }
                return;
            default:
                try {
                    ApiService client = s.apiApi4;
                    // The flag holds the current like state, so the request asks for its opposite:
                    // a list that is already liked (true) sends false.
                    boolean liked = !boolVal;
                    JSONObject data = client.setListLike(index, liked).data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    JSONObject listDetails = s.listDetails;
                    JSONObject list = listDetails == null ? null : listDetails.optJSONObject("list");
                    // Mirror the server's like state into the cached list details
                    if (list != null) {
                        // When the server omits is_liked, the cached list falls back to the
                        // requested state.
                        list.put("is_liked", data.optBoolean("is_liked", liked));
                        // likes_count takes the server value first, then the cached one, and is
                        // clamped at zero, so a server value of -1 is stored as 0.
                        list.put("likes_count", Math.max(0, data.optInt("likes_count", list.optInt("likes_count", 0))));
                    }
                    // The notifier receives the original flag, not the new like state.
                    s.runOnUiThread(new ResultNotifier(4, s, boolVal));
                } catch (ApiResponseException e) {
                    String msg = s.buildErrorMessage(e);
                    s.runOnUiThread(new UiMessageTask(s, msg, 0));
                } catch (Exception e2) {
                    s.runOnUiThread(new ActionRunnable(s, 19));
                }
                return;
        }
    }
}
