/*
 * Submits a comment or a reply through apiClient3 and passes the outcome to a UI-thread task via
 * runOnUiThread. On success that task gets the server's message. An API rejection gets an error
 * text, and any other exception gets a generic failure task.
 */
package app.ui;

import android.widget.EditText;

import app.api2.ApiError;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class CommentSubmitTask implements Runnable {
  public final MainActivity activity; public final boolean reply; public final int itemId; public final String comment; public final int replyId; public final boolean containsLink; public final int index; public final EditText input;

  public CommentSubmitTask(MainActivity activity, boolean reply, int itemId, String comment, int replyId, boolean containsLink, int index, EditText input) {
    this.activity = activity; this.reply = reply; this.itemId = itemId; this.comment = comment; this.replyId = replyId; this.containsLink = containsLink; this.index = index; this.input = input;
  }

  @Override public void run() {
    final MainActivity ui = activity; final EditText field = input;
    String text;
    try {
      // With reply set, postReply receives itemId and replyId. Otherwise postComment receives
      // index in place of itemId, and itemId is not used.
      JSONObject response = (reply ? activity.apiClient3.postReply(itemId, replyId, comment, containsLink) : activity.apiClient3.postComment(index, replyId, comment, containsLink)).data;
      // A null data object yields an empty message. A null ApiError, or any code other than
      // "vip_required", falls back to buildErrorMessage.
      text = response == null ? "" : response.optString("message", ""); activity.runOnUiThread(new ActionTask(ui, field, text, 3)); } catch (ApiResponseException exc) { ApiError response = exc.error; text = "vip_required".equals(response != null ? response.code : "") ? MainActivity.getVipRestrictionMessage("comments_submit", "ثبت کامنت جدید") : activity.buildErrorMessage(exc); activity.runOnUiThread(new ErrorRunnable(ui, text, 4)); } catch (Exception e) { activity.runOnUiThread(new ActivityActionTask2(ui, 5)); }
  }
}
