/*
 * Runnable that performs one of five steps chosen by mode: open a conversation, fetch details,
 * delete an item, handle a failed load of older messages, or resume playback. Modes 0 to 2 call
 * apiClient3 off the UI thread and post one result or error Runnable through runOnUiThread. In
 * those modes an ApiResponseException yields a built message, while any other failure posts a
 * fixed task. Mode 3 and the default change MainActivity state and call UI methods directly, so
 * they need the UI thread. The two constructors differ only in parameter order.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.api2.ApiResponseException;

public final class MessageTask implements Runnable {
    public final int number;
    public final MainActivity activity;
    public final String text;
    public final int mode;

    public MessageTask(MainActivity mainActivity, int number, String text, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.number = number;
        this.text = text;
    }

    public MessageTask(MainActivity mainActivity, String text, int number, int mode) {
        this.activity = mainActivity;
        this.text = text;
        this.number = number;
        this.mode = mode;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        int number = this.number;
        String text = this.text;
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;

                try {
                    JSONObject data = mainActivity.apiClient3.openConversation(number, text, "").data;

                    // A null payload becomes an empty object, so the reads below give null
                    // objects, can_send true and an empty send_error instead of throwing.
                    if (data == null) {
                        data = new JSONObject();
                    }

                    JSONObject conversation = data.optJSONObject("conversation");
                    JSONObject targetMember = data.optJSONObject("target_member");
                    // Sending is allowed unless the server returns can_send as false.
                    boolean canSend = data.optBoolean("can_send", true);
                    String sendError = data.optString("send_error", "");
                    mainActivity.runOnUiThread(new ConversationUpdater(mainActivity, conversation, targetMember, canSend, sendError));
                } catch (ApiResponseException e) {
                    String message = mainActivity.buildErrorMessage(e);
                    mainActivity.runOnUiThread(new ErrorRunnable(mainActivity, message, 9));
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ActivityActionTask2(mainActivity, 26));
                }
                return;
            }
            case 1: {
                try {
                    JSONObject data = this.activity.apiClient3.fetchDetails(number, text).data;

                    if (data == null) {
                        data = new JSONObject();
                    }

                    activity.runOnUiThread(new ActionTask2(activity, data, 6));
                } catch (ApiResponseException e) {
                    String message = activity.buildErrorMessage(e);
                    activity.runOnUiThread(new ErrorRunnable(activity, message,2));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityActionTask(activity, 28));
                }
                return;
            }
            case 2: {

                try {
                    activity.apiClient3.deleteItem(number);
                    // On success the text passed in goes to ErrorRunnable mode 25. On an API error
                    // the built message goes to mode 26.
                    activity.runOnUiThread(new ErrorRunnable(activity, text, 25));
                } catch (ApiResponseException e) {
                    String message = activity.buildErrorMessage(e);
                    activity.runOnUiThread(new ErrorRunnable(activity, message, 26));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActionRunnable(activity, 16));
                }
                return;
            }
            case 3: {
                // hasMoreResults is cleared before the failure message and the redraw.
                activity.hasMoreResults = false;
                activity.showMessage(3, MainActivity.firstNonEmpty(text, "دریافت پیام‌های قدیمی‌تر ناموفق بود."));
                JSONObject config = MainActivity.copyJson(activity.cachedConfig);

                try {
                    // Negative scroll offsets are clamped, so -40 becomes 0. If put fails, the
                    // config is rendered without the field.
                    config.put("restore_scroll_y", Math.max(0, number));
                } catch (Exception e) {
                }

                activity.renderTicketDetail(config);
                return;
            }
            default:
                // Resumes only when the internal player is on screen, media is loaded and its
                // content key equals the given text, so a request for other media is ignored. The
                // number is in seconds: 95 becomes a resume position of 95000 ms.
                if ("internal_player".equals(activity.currentScreen) && activity.currentMedia != null && text.equals(MainActivity.contentKey(activity.currentMedia))) {
                    activity.resumePositionMs = number * 1000;
                    activity.resumePlayback();
                }
        }
    }
}
