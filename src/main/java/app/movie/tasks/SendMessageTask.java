/*
 * Sends a chat message on a worker thread, either into an existing conversation or by starting one
 * with a peer, then builds an updated chat state and hands it to the UI thread. The reply's
 * message is appended to the state's items, and a returned conversation replaces the stored one
 * along with its other_member. An API error shows the server message or a fixed fallback text
 * beside the send button; any other exception only resets the button.
 */
package app.movie.tasks;

import android.widget.EditText;
import android.widget.ImageView;

import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SendMessageTask implements Runnable {
    public final MainActivity activity;

    public final int conversationId;

    public final String text;

    public final int peerId;

    public final String peerKey;

    public final EditText input;

    public final ImageView sendButton;

    public SendMessageTask(MainActivity activity, int conversationId, String text, int peerId, String peerKey, EditText input, ImageView sendButton) {
        this.activity = activity;
        this.conversationId = conversationId;
        this.text = text;
        this.peerId = peerId;
        this.peerKey = peerKey;
        this.input = input;
        this.sendButton = sendButton;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        int conversationId = this.conversationId;
        String text = this.text;
        int peerId = this.peerId;
        String peerKey = this.peerKey;
        EditText input = this.input;
        ImageView sendButton = this.sendButton;
        try {
            // lets the catch below compile; the API calls throw it undeclared
            if (false) {
                throw (ApiResponseException) null;
            }
            // A positive conversationId sends into that conversation; zero or negative creates a
            // new one from peerId and peerKey.
            JSONObject data = (conversationId > 0 ? activity.api.sendMessage(conversationId, text) : activity.api.createConversation(peerId, peerKey, text)).data;
            if (data == null) {
                data = new JSONObject();
            }
            JSONObject msgObj = data.optJSONObject("message");
            JSONObject convObj = data.optJSONObject("conversation");
            // Changes go into the object returned by copyJson and reach the activity only through
            // the UI task posted below.
            JSONObject updated = MainActivity.copyJson(activity.chatState);
            if (convObj != null) {
                updated.put("conversation", convObj);
                updated.put("other_member", convObj.optJSONObject("other_member"));
            }
            JSONArray arr = updated.optJSONArray("items");
            if (arr == null) {
                arr = new JSONArray();
                updated.put("items", arr);
            }
            if (msgObj != null) {
                arr.put(msgObj);
            }
            // The flag is set even when the reply holds no message.
            updated.put("scroll_to_newest", true);
            activity.runOnUiThread(new PostSubmitRunnable(activity, input, updated, 0));
        } catch (ApiResponseException e) {
            String msg = activity.errorMessage(e);
            activity.runOnUiThread(new ViewResetTask(activity, sendButton, MainActivity.orDefault(msg, "\u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."), 0));
        } catch (Exception e) {
            activity.runOnUiThread(new SendResetTask(activity, sendButton, 0));
        }
    }
}
