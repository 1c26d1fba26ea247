/*
 * Fetches one page of a ticket's messages in the background and merges it with the messages from
 * activity.cachedConfig. The combined object, with ticket info and cursor, goes to the UI thread
 * through PlaybackTask, keyed by limit and generation. API errors and other failures are posted to
 * separate UI tasks.
 */
package app.ui;

import app.api2.ApiResponseException;
import app.api2.ApiPayload;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TicketLoadTask implements Runnable {
  public final MainActivity activity; public final int ticketId; public final int page; public final int limit; public final int generation;

  public TicketLoadTask(MainActivity activity, int ticketId, int page, int limit, int generation) {
    this.activity = activity; this.ticketId = ticketId; this.page = page; this.limit = limit; this.generation = generation;
  }

  @Override public void run() {
    final MainActivity ui = activity; final int generation = this.generation;
    try {
      ApiPayload response = activity.apiClient3.fetchTicket(ticketId, page);
      // A null data object is treated as empty, so the cached messages are still kept.
      JSONObject detail = response.data; if (detail == null) detail = new JSONObject(); JSONObject cached = MainActivity.copyJson(activity.cachedConfig);
      JSONObject info = detail.optJSONObject("ticket"); if (info != null) cached.put("ticket", info);
      JSONArray fresh = detail.optJSONArray("messages"); JSONArray old = cached.optJSONArray("messages"); JSONArray merged = new JSONArray();
      // Fetched messages go first: fresh [m3, m4] and cached [m1, m2] give [m3, m4, m1, m2].
      // Entries that are not objects are dropped.
      int i; if (fresh != null) for (i = 0; i < fresh.length(); i++) { JSONObject item = fresh.optJSONObject(i); if (item != null) merged.put(item); }
      if (old != null) for (i = 0; i < old.length(); i++) { JSONObject item = old.optJSONObject(i); if (item != null) merged.put(item); }
      // The cursor comes from the response meta rather than from the data object.
      cached.put("messages", merged); MainActivity.putObject("cursor", cached, response.meta.optJSONObject("cursor"));
      activity.runOnUiThread(new PlaybackTask(ui, cached, limit, generation, 1)); } catch (ApiResponseException exc) { String err = activity.buildErrorMessage(exc); activity.runOnUiThread(new MessageTask(ui, err, limit, 3)); } catch (Exception e) { activity.runOnUiThread(new UiTask(ui, limit, 11)); }
  }
}
