/*
 * Runs one of four jobs chosen by the action field, which is set by one of three constructors.
 * Action 0 replies to a ticket, action 1 reschedules a handler callback, action 2 requests a
 * delivery url, and any other action reports a post. The fields data, extra, target and number are
 * untyped slots whose meaning depends on action, so each branch of run casts them to the types the
 * matching constructor stored. The API calls are made inline, and each network branch hands its
 * result or failure back through activity.runOnUiThread.
 */
package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.api2.ApiClient;
import app.api2.ApiError;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainActivityTask2 implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final Object data;
    public final Object extra;
    public final Object target;
    public final int number;

    /**
     * Takes action from the caller, so it serves the ticket-reply branch (0) and the report branch
     * (any value other than 0 to 2); passing 1 or 2 here would make run cast the slots to types
     * this constructor never stores.
     */
    public MainActivityTask2(MainActivity activity, int number, Object data, KeyEvent.Callback callback, View view, int action) {
        this.action = action;
        this.activity = activity;
        this.number = number;
        this.data = data;
        this.extra = callback;
        this.target = view;
    }

    /**
     * Fixes action 2: data holds the requested value, extra holds the mode such as "stream",
     * number holds the id passed to requestDelivery, and target holds the callback that receives
     * the url.
     */
    public MainActivityTask2(MainActivity activity, String value, int number, String mode, JsonResultCallback jsonResultCallback) {
        this.action = 2;
        this.activity = activity;
        this.data = value;
        this.number = number;
        this.extra = mode;
        this.target = jsonResultCallback;
    }

    /**
     * Fixes action 1: data is a one-element stop flag shared with the caller, runnables[0] is the
     * task to repost, and number is the delay passed to postDelayed.
     */
    public MainActivityTask2(MainActivity activity, boolean[] stopped, TouchScrollView touchScrollView, Runnable[] runnables, int delay) {
        this.action = 1;
        this.activity = activity;
        this.data = stopped;
        this.extra = touchScrollView;
        this.target = runnables;
        this.number = delay;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String url;
        MainActivity activity = this.activity;
        Object data = this.data;
        Object extra = this.extra;
        int number = this.number;
        switch (this.action) {
            case 0:
                // Sends a ticket reply and appends the returned message to the ticket
                String messageText = (String) data;
                EditText editText = (EditText) extra;
                ImageView imageView = (ImageView) this.target;
                try {
                    // number is the ticket id, and a null response body becomes an empty object so
                    // the lookups below yield nothing instead of throwing.
                    JSONObject response = activity.apiService.replyToTicket(number, messageText).data;
                    if (response == null) {
                        response = new JSONObject();
                    }
                    // Builds the updated ticket from copyJson(activity.ticketDetails) instead of
                    // writing into ticketDetails, replacing the ticket object and appending the
                    // new message only when the response contains them.
                    JSONObject ticket = MainActivity.copyJson(activity.ticketDetails);
                    JSONObject ticketJson = response.optJSONObject("ticket");
                    if (ticketJson != null) {
                        ticket.put("ticket", ticketJson);
                    }
                    JSONArray messages = ticket.optJSONArray("messages");
                    if (messages == null) {
                        messages = new JSONArray();
                        ticket.put("messages", messages);
                    }
                    JSONObject newMessage = response.optJSONObject("message");
                    if (newMessage != null) {
                        messages.put(newMessage);
                    }
                    // The merged ticket carries scroll_to_newest when it goes to the UI task along
                    // with the input field.
                    ticket.put("scroll_to_newest", true);
                    activity.runOnUiThread(new FormResultTask(activity, editText, ticket, 1));
                    return;
                } catch (ApiResponseException apiError) {
                    String errorText = activity.errorMessage(apiError);
                    activity.runOnUiThread(new ImageLoadTask(activity, imageView, errorText, 1));
                    return;
                } catch (Exception error) {
                    activity.runOnUiThread(new ResetSendStateRunnable(activity, imageView, 1));
                    return;
                }
            case 1:
                // Reschedules the first runnable while not stopped and the view is still attached
                if (activity.handler != null && !((boolean[]) data)[0] && ((TouchScrollView) extra).getWindowToken() != null) {
                    Handler handler = activity.handler;
                    Runnable[] runnables = (Runnable[]) this.target;
                    handler.removeCallbacks(runnables[0]);
                    activity.handler.postDelayed(runnables[0], number);
                    return;
                }
                return;
            case 2:
                // Requests a delivery url for streaming or downloading
                String value = (String) data;
                String mode = (String) extra;
                JsonResultCallback jsonResultCallback = (JsonResultCallback) this.target;
                try {
                    JSONObject deliveryResponse = activity.apiService.requestDelivery(number, value, mode).data;
                    // A missing body or a missing delivery object both become an empty url. Like a
                    // blank url, for example {"delivery":{"url":"  "}}, which trims to empty, this
                    // takes the failure task instead of the callback.
                    JSONObject delivery = deliveryResponse == null ? null : deliveryResponse.optJSONObject("delivery");
                    if (delivery == null) {
                        url = "";
                    } else {
                        url = delivery.optString("url", "");
                    }
                    if (url.trim().isEmpty()) {
                        activity.runOnUiThread(new ActionRunnable(activity, 29));
                        return;
                    } else {
                        final JSONObject deliveryJson = delivery == null ? new JSONObject() : delivery;
                        activity.runOnUiThread(new ActionTask(jsonResultCallback, url, deliveryJson, 7));
                        return;
                    }
                } catch (ApiResponseException apiError) {
                    ApiError apiClient = apiError.error;
                    // A vip_required error code gets the VIP message, with "online_player" for
                    // stream mode and "downloads" for every other mode. A null error or any other
                    // code falls back to errorMessage.
                    String errorText = "vip_required".equals(apiClient != null ? apiClient.code : "") ? MainActivity.vipRequiredMessage("stream".equals(mode) ? "online_player" : "downloads", "دانلود") : activity.errorMessage(apiError);
                    activity.runOnUiThread(new UiMessageTask(activity, errorText, 3));
                    return;
                } catch (Exception error) {
                    activity.runOnUiThread(new SuccessTask(activity, 0));
                    return;
                }
            default:
                // Reports a post
                Dialog dialog = (Dialog) extra;
                ApiClient client = null;
                Exception failure = null;
                try {
                    // Getting and casting the client can fail, so the exception is kept and
                    // reported by the same path as a failed post.
                    client = (ApiClient) activity.apiService.client;
                } catch (Exception e) {
                    failure = e;
                }
                if (failure == null) {
                    JSONObject report = (JSONObject) data;
                    try {
                        // Math.max keeps the post id at 1 or above, so 0 or -5 both post to
                        // /posts/1/reports. A null body gives an empty message.
                        JSONObject reportResponse = client.post("/posts/" + Math.max(1, number) + "/reports", report, true).data;
                        String reportMessage = reportResponse == null ? "" : reportResponse.optString("message", "");
                        activity.runOnUiThread(new ActionTask(activity, dialog, reportMessage, 11));
                        return;
                    } catch (Exception e) {
                        failure = e;
                    }
                }
                // Failures that are not ApiResponseException give empty text.
                String failureText = failure instanceof ApiResponseException ? activity.errorMessage((ApiResponseException) failure) : "";
                // A failed client lookup and a failed post both end here, with the button taken
                // from target.
                activity.runOnUiThread(new RegisterResultTask(activity, (Button) this.target, failureText, 2));
                return;
        }
    }
}
