/*
 * One object serves three callback roles, and its untyped fields mean different things in each.
 * onResult reacts to a picked list entry, and onPayload starts playback once a video link has been
 * resolved. createTask fetches a post or list for a history entry and checks that it is the one
 * asked for. Each method casts the fields, so callers must build it with the matching types, or a
 * ClassCastException follows.
 */
package app.movie.tasks;

import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import app.api2.ApiPayload;
import net.dorrorel.movie.MainActivity;
import app.task.ActionRunnable;

import org.json.JSONObject;

public final class HistoryCallback implements ResultCallback, PayloadListener, TaskFactory {
    public final int kind;
    public final Object activity;
    public final Object arg;
    public final Object params;

    /**
     * Argument order here is activity, arg, params; the other constructor takes params before arg.
     */
    public HistoryCallback(Object activity, Object arg, Object params, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.arg = arg;
        this.params = params;
    }

    /**
     * Sets kind 1, so onResult on this instance takes the default branch.
     */
    public HistoryCallback(MainActivity activity, JSONObject params, JSONObject arg) {
        this.kind = 1;
        this.activity = activity;
        this.params = params;
        this.arg = arg;
    }

    @Override // app.movie.tasks.ResultCallback
    public void onResult(int index) {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.activity;
                JSONObject target = (JSONObject) this.params;
                ArrayList options = (ArrayList) this.arg;
                Choice choice = (Choice) options.get(index);
                JSONObject customData = MainActivity.customDataOf(target);
                JSONObject request = BufferParser.toRequest(choice, customData);
                mainActivity.handleRequest(request);
                return;
            }
            default: {
                ArrayList options = (ArrayList) this.arg;
                // Clamps the index into the list: with 3 options, 7 becomes 2 and -1 becomes 0.
                // The list must be non-empty, since get(0) on an empty list throws.
                int clicked = Math.max(0, Math.min(index, options.size() - 1));
                // Writes into the caller's one-element array, so whoever holds it can read back
                // the chosen index.
                int[] holder = (int[]) this.activity;
                holder[0] = clicked;
                TextView target = (TextView) this.params;
                target.setText((String) options.get(holder[0]) + "  ▼");
                return;
            }
        }
    }

    @Override // app.movie.tasks.PayloadListener
    public void onPayload(String videoUrl, JSONObject payload) {
        JSONObject item = (JSONObject) this.params;
        JSONObject fallbackData = (JSONObject) this.arg;
        MainActivity mainActivity = (MainActivity) this.activity;
        try {
            // Copies the item through its JSON text so the added keys leave the stored params
            // object unchanged.
            JSONObject details = new JSONObject(item.toString());
            details.put("video_url", videoUrl);
            details.put("video_url_resolved", true);
            details.put("delivery", payload);
            mainActivity.startPlayback(details, fallbackData);
        } catch (Exception e) {
            String message = "آماده‌سازی لینک امن ناموفق بود.";
            mainActivity.showMessage(3, message);
        }
    }

    @Override // app.movie.tasks.TaskFactory
    public Runnable createTask(CancelableRequest request) throws IOException {
        MainActivity activity = (MainActivity) this.activity;
        PlaybackRequest history = (PlaybackRequest) this.arg;
        HistoryParams historyParams = (HistoryParams) this.params;
        JSONObject responseData;
        // The history entry's title picks the fetch: post_detail loads one post, and any other
        // title loads a list page.
        if ("post_detail".equals(history.title)) {
            responseData = request.listener.fetchPost(historyParams.id, (String) request.value,
                    request.cancellationSignal).data;
            // The fetched id must equal the requested one, or an IOException stops the task before
            // any runnable is built.
            if (responseData.optInt("id") != historyParams.id)
                throw new IOException("Unexpected post in history");
        } else {
            ApiPayload listPayload = request.listener.fetchList(historyParams.id, historyParams.page,
                    historyParams.refresh, (String) request.value, request.cancellationSignal);
            responseData = listPayload.data;
            JSONObject list = responseData.optJSONObject("list");
            if (list == null || list.optInt("id") != historyParams.id)
                throw new IOException("Unexpected list in history");
            // The meta pagination is copied into the response data only when paging is on.
            if (historyParams.paginate)
                MainActivity.putJson("pagination", responseData, listPayload.meta.optJSONObject("pagination"));
        }
        return new ActionRunnable(activity, history, responseData, 16);
    }
}
