/*
 * Sends a chat message, or starts a new conversation with it, on the calling thread. It then
 * builds an updated conversation state from the activity's conversationData, the response's
 * conversation and the sent message, and posts that state to the UI thread with FormResultTask.
 * API failures post an ImageLoadTask with an error text, and any other failure posts
 * ResetSendStateRunnable. All three outcomes get the activity and either the input or the send
 * button.
 */
package app.ui;

import android.widget.EditText;
import android.widget.ImageView;

import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SendMessageTask implements Runnable {

    public final MainActivity activity;

    public final int conversationId;

    public final String message;

    public final int recipientId;

    public final String recipientName;

    public final EditText input;

    public final ImageView sendButton;

    public SendMessageTask(MainActivity activity, int conversationId, String message, int recipientId, String recipientName, EditText input, ImageView sendButton) {
        this.activity = activity;
        this.conversationId = conversationId;
        this.message = message;
        this.recipientId = recipientId;
        this.recipientName = recipientName;
        this.input = input;
        this.sendButton = sendButton;
    }

    @Override
    public final void run() {
        try {
            // A conversationId above 0 sends into that conversation; 0 or below creates a new one
            // addressed by recipientId and recipientName.
            JSONObject data = (conversationId > 0 ? activity.api.sendMessage(conversationId, message) : activity.api.createConversation(recipientId, recipientName, message)).data;
            if (data == null) {
                data = new JSONObject();
            }
            JSONObject sentMessage = data.optJSONObject("message");
            JSONObject conversation = data.optJSONObject("conversation");
            JSONObject state = MainActivity.copyObject(activity.conversationData);
            // When the response carries a conversation, it replaces the stored one together with
            // its other_member.
            if (conversation != null) {
                state.put("conversation", conversation);
                state.put("other_member", conversation.optJSONObject("other_member"));
            }
            // A state without "items" gets an empty array, so the sent message always has
            // somewhere to go.
            JSONArray items = state.optJSONArray("items");
            if (items == null) {
                items = new JSONArray();
                state.put("items", items);
            }
            if (sentMessage != null) {
                // The sent message is appended at the end of items; when the response has no
                // "message", items stay as they were.
                items.put(sentMessage);
            }
            state.put("scroll_to_newest", true);
            activity.runOnUiThread(new FormResultTask(activity, input, state, 0));
        } catch (ApiResponseException e) {
            // firstNonEmpty chooses between the built error text and a fixed fallback text.
            String errorMessage = MainActivity.firstNonEmpty(activity.buildErrorMessage(e), "\u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
            activity.runOnUiThread(new ImageLoadTask(activity, sendButton, errorMessage, 0));
        } catch (Exception e) {
            activity.runOnUiThread(new ResetSendStateRunnable(activity, sendButton, 0));
        }
    }
}
