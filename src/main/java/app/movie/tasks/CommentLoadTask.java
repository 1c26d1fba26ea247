/*
 * Builds the runnable that shows an item together with its first comment page. It runs two
 * blocking requests on the calling thread, both with the request's token and cancellation signal.
 * The first loads the list or post. The second loads its comments with optional focus ids. It then
 * merges the comment data into a copy of the item JSON and hands both objects to a ChatActionTask.
 */
package app.movie.tasks;

import android.os.CancellationSignal;

import app.api.ApiAdapter;
import app.api2.ApiClient;
import app.api2.ApiPayload;

import net.dorrorel.movie.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.UiHelper;

public final class CommentLoadTask implements TaskFactory {
    public final MainActivity activity;
    public final boolean listMode;
    public final int itemId;
    public final int focusCommentId;
    public final int focusReplyId;

    public CommentLoadTask(MainActivity activity, boolean listMode, int itemId,
            int focusCommentId, int focusReplyId) {
        this.activity = activity;
        this.listMode = listMode;
        this.itemId = itemId;
        this.focusCommentId = focusCommentId;
        this.focusReplyId = focusReplyId;
    }

    @Override
    public final Runnable createTask(final CancelableRequest request) throws JSONException {
        final MainActivity activity = this.activity;
        final CancellationSignal signal = request.cancellationSignal;
        final String token = (String) request.value;
        final ApiAdapter api = request.listener;
        final boolean listMode = this.listMode;
        final int id = this.itemId;

        // List mode fetches through getListsRequest with a fixed 24. Otherwise the post details
        // are fetched. A payload whose data is null is replaced by an empty object, so the next
        // steps never see a null item.
        ApiPayload itemPayload = listMode
                ? api.getListsRequest(id, 24, false, token, signal)
                : api.getPostDetails(id, token, signal);
        JSONObject baseData = itemPayload.data != null ? itemPayload.data : new JSONObject();

        api.getClass();
        StringBuilder builder = new StringBuilder();
        builder.append(listMode ? "/lists/" : "/posts/");
        // Ids below 1 are raised to 1. Item id 0 in list mode therefore requests
        // "/lists/1/comments?page=1&per_page=8&focus_comment_id=…".
        builder.append(Math.max(1, id));
        builder.append("/comments?page=1&per_page=8&focus_comment_id=");
        UiHelper.appendNumber(0, focusCommentId, builder, "&focus_reply_id=");
        // A negative reply focus id is sent as 0.
        String path = builder.append(Math.max(0, focusReplyId)).toString();
        ApiPayload commentsPayload = ((ApiClient) api.target).fetch(path, false, token, signal);

        // The comment data goes into a copy, so baseData reaches ChatActionTask unchanged. In
        // org.json, putting a null value removes the key, so a payload without data or meta leaves
        // that key absent.
        JSONObject rawResult = MainActivity.copyJson(baseData);
        rawResult.put("comments_payload", commentsPayload.data);
        rawResult.put("comments_meta", commentsPayload.meta);

        return new ChatActionTask(activity, listMode, baseData, rawResult, commentsPayload);
    }
}
