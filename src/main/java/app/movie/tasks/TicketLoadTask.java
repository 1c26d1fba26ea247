/*
 * Fetches one page of a ticket thread and merges it into a copy of the thread already on the
 * activity. The ticket object is replaced when present, the messages are combined, and the
 * response cursor is attached before TicketReadyTask is posted with the request code and limit. An
 * ApiResponseException posts its message through ActivityActionTask with code 7. Any other failure
 * posts UiTask with code 8.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.ApiPayload;
import app.api2.ApiResponseException;

/** Loads a ticket thread and posts the merged payload back to the UI thread. */
public final class TicketLoadTask implements Runnable {
    public final MainActivity activity;
    public final int ticketId;
    public final int page;
    public final int requestCode;
    public final int limit;
    public TicketLoadTask(MainActivity activity, int ticketId, int page, int requestCode, int limit) {
        this.activity = activity;
        this.ticketId = ticketId;
        this.page = page;
        this.requestCode = requestCode;
        this.limit = limit;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        int ticketId = this.ticketId;
        int page = this.page;
        int requestCode = this.requestCode;
        int limit = this.limit;
        try {
            ApiPayload response = activity.api.getTickets(ticketId, page);
            JSONObject payload =
                    response.data == null ? new JSONObject() : response.data;
            // Merging starts from the current thread, so fields absent from this response are
            // kept.
            JSONObject merged = MainActivity.copyJson(activity.ticketThread);
            JSONObject ticket = payload.optJSONObject("ticket");
            if (ticket != null) {
                merged.put("ticket", ticket);
            }
            JSONArray incoming = payload.optJSONArray("messages");
            JSONArray current = merged.optJSONArray("messages");
            // Incoming messages are placed before existing ones, with no de-duplication and null
            // entries skipped. Example: existing [m3, m4] with incoming [m1, m2] gives [m1, m2,
            // m3, m4].
            JSONArray messages = new JSONArray();
            if (incoming != null) {
                for (int index = 0; index < incoming.length(); index++) {
                    JSONObject message = incoming.optJSONObject(index);
                    if (message != null) {
                        messages.put(message);
                    }
                }
            }
            if (current != null) {
                for (int index = 0; index < current.length(); index++) {
                    JSONObject message = current.optJSONObject(index);
                    if (message != null) {
                        messages.put(message);
                    }
                }
            }
            merged.put("messages", messages);
            // The cursor is read from the response meta; a null meta throws here and ends in the
            // generic catch, which posts code 8.
            MainActivity.putIfNotNull(
                    "cursor",
                    merged,
                    response.meta.optJSONObject("cursor")
            );
            activity.runOnUiThread(new TicketReadyTask(activity, merged, requestCode, limit));
        } catch (ApiResponseException ex) {
            String errorMessage = activity.errorMessage(ex);
            activity.runOnUiThread(new ActivityActionTask(activity, errorMessage, requestCode, 7));
        } catch (Exception ignored) {
            activity.runOnUiThread(new UiTask(requestCode, 8, activity));
        }
    }

}
