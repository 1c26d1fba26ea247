/*
 * Fetches the stream endpoint for a post and, when it returns a usable delivery URL, writes the
 * URL and delivery into the item JSON. It always finishes by posting a PlayerLinkTask to the UI
 * thread, carrying the request id, source, position, item and error. The error is null only when
 * the item was filled; otherwise it is an API message, an empty string or one of two fixed
 * messages.
 */
package app.movie.tasks;

import app.api.ApiAdapter;
import app.api2.ApiError;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class VideoUrlResolver implements Runnable {
   public final MainActivity activity;
   public final ApiAdapter api;
   public final String kind;
   public final int postId;
   public final JSONObject item;
   public final long requestId;
   public final JSONObject source;
   public final int position;

   public VideoUrlResolver(MainActivity activity, ApiAdapter api, String kind, int postId, JSONObject item, long requestId, JSONObject source, int position) {
      this.activity = activity;
      this.api = api;
      this.kind = kind;
      this.postId = postId;
      this.item = item;
      this.requestId = requestId;
      this.source = source;
      this.position = position;
   }

   @Override
   public final void run() {
      ApiAdapter api = this.api;
      String kind = this.kind;
      int postId = this.postId;
      JSONObject item = this.item;
      MainActivity activity = this.activity;
      String fallback = "";
      String error;

      try {
         JSONObject data = api.fetchPostEndpoint(postId, kind, "stream").data;
         error = null;
         JSONObject delivery;
         if(data == null) {
            delivery = null;
         } else {
            delivery = data.optJSONObject("delivery");
         }

         String url;
         if(delivery == null) {
            url = "";
         } else {
            url = delivery.optString("url", "").trim();
         }

         // Needs a valid URL and an available flag that is not false; a missing available flag
         // counts as true.
         if(MainActivity.isValidUrl(url) && delivery.optBoolean("available", true)) {
            item.put("post_id", postId);
            item.put("video_url", url);
            item.put("video_url_resolved", true);
            item.put("delivery", delivery);
         } else {
            error = "\u0633\u0631\u0648\u0631 \u0644\u06cc\u0646\u06a9 \u067e\u062e\u0634 \u0627\u06cc\u0646 \u0642\u0633\u0645\u062a \u0631\u0627 \u0635\u0627\u062f\u0631 \u0646\u06a9\u0631\u062f.";
         }
      } catch (ApiResponseException e) {
         ApiError apiError = e.error;
         String message;
         if(apiError == null) {
            message = "";
         } else {
            message = apiError.message;
         }

         // An API error's message is used as is; a missing error object or a null message both
         // give an empty string.
         error = message != null ? message : fallback;
      } catch (Exception e) {
         error = "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0646\u06a9 \u0642\u0633\u0645\u062a \u0627\u0646\u062a\u062e\u0627\u0628\u200c\u0634\u062f\u0647 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.";
      }

      activity.runOnUiThread(new PlayerLinkTask(activity, this.requestId, this.source, api, this.position, error, item));
   }
}
