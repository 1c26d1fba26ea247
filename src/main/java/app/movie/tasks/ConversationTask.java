/*
 * Runs one of five jobs chosen by mode, reading messageId and payload differently in each. Mode 0
 * builds and shows a dialog for a VIP pack: it confirms activation when the gem balance covers the
 * price and offers to buy gems when it does not. Modes 1 and 3 fetch conversation or ticket
 * messages, and mode 2 fetches a list. Each of those three makes a blocking API call, then posts
 * its result or error handler with runOnUiThread. Any other mode reports a failed subtitle load,
 * but only while that load is still the active one.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api2.ApiPayload;
import app.api2.ApiResponseException;

import app.ui.UiHelper;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ConversationTask implements Runnable {
    public final MainActivity activity;
    /**
     * Holds the gem balance in mode 0 and the id passed to the API in modes 1 to 3. In every other
     * mode it is compared with activity.subtitleRequest.
     */
    public final int messageId;
    /**
     * Holds the pack in mode 0 and is handed on to the follow-up task in modes 1 to 3. In every
     * other mode it is compared by reference with activity.subtitleItem.
     */
    public final JSONObject payload;
    public final int mode;

    public ConversationTask(MainActivity activity, int messageId, JSONObject payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.messageId = messageId;
        this.payload = payload;
    }

    /**
     * Sets the same four fields as the other constructor; only the parameter order differs.
     */
    public ConversationTask(MainActivity activity, JSONObject payload, int messageId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.messageId = messageId;
    }

    public final void run() {
        int messageId = this.messageId;
        JSONObject payload = this.payload;
        MainActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                JSONObject pack = payload;
                int balance = messageId;
                // A missing, zero or negative gems_required becomes 1, so the price is never below
                // one gem.
                int required = Math.max(1, pack.optInt("gems_required", 1));
                // optString supplies a fixed default when title is absent, and orDefault then
                // chooses between mobile_title and that value.
                String title = MainActivity.orDefault(pack.optString("mobile_title"), pack.optString("title", "بسته VIP"));
                // Clamped at zero, so missing is 0 exactly when the balance covers the price. For
                // example, a price of 5 with balance 3 gives 2, and balance 8 gives 0.
                int missing = Math.max(0, required - balance);
                Dialog dialog = UiHelper.createDialog(activity, 1);
                String notEnoughTitle = "موجودی کافی نیست";
                LinearLayout layout = activity.createDialogLayout(missing > 0 ? notEnoughTitle : "فعال‌سازی اشتراک");
                String message;
                if (missing > 0) {
                    StringBuilder builder = new StringBuilder("برای فعال‌سازی این بسته ");
                    builder.append(MainActivity.formatNumber(missing));
                    builder.append(" الماس کم دارید.");
                    message = builder.toString();
                } else {
                    StringBuilder builder = new StringBuilder("با کسر ");
                    builder.append(MainActivity.formatNumber(required));
                    builder.append(" الماس از موجودی شما و فعال‌سازی «");
                    builder.append(title);
                    builder.append("» موافقید؟");
                    message = builder.toString();
                }
                // VIP state is checked only in the affordable case, because only the activation
                // text gets the line about added days.
                if (missing == 0) {
                    // VIP state: cached flag first, then wallet balances, then profile balances
                    Boolean cachedVip = activity.vipActive;
                    boolean vipActive;
                    if (cachedVip != null) {
                        vipActive = cachedVip;
                    } else {
                        JSONObject wallet = activity.walletState;
                        JSONObject walletVip = null;
                        if (wallet != null) {
                            JSONObject balances = wallet.optJSONObject("balances");
                            walletVip = balances == null ? null : balances.optJSONObject("vip");
                        }
                        if (walletVip != null && walletVip.optBoolean("active", false)) {
                            vipActive = true;
                        } else {
                            JSONObject profile = activity.profile;
                            JSONObject profileVip;
                            // The profile is the last source and needs all three: a non-null
                            // profile, a vip object from balancesOf, and active set to true.
                            vipActive = profile != null
                                    && (profileVip = MainActivity.balancesOf(profile).optJSONObject("vip")) != null
                                    && profileVip.optBoolean("active", false);
                        }
                    }
                    if (vipActive) {
                        StringBuilder builder = new StringBuilder(message);
                        builder.append("\nروزهای این بسته به پایان اشتراک فعلی شما اضافه می‌شود.");
                        message = builder.toString();
                    }
                }
                TextView messageView = activity.createText(message, 13, MainActivity.textColor, activity.typeface);
                // Gravity 5 is Gravity.RIGHT, so the message lines up to the right.
                messageView.setGravity(5);
                messageView.setLineSpacing((float) activity.dp(3), 1.0f);
                layout.addView(messageView, MainActivity.linearParams(-1, -2, activity.dp(10)));
                ViewGroup buttonRow = UiHelper.createLayout(activity, 0, 1);
                Button confirmButton = activity.createPrimaryButton();
                confirmButton.setText(missing > 0 ? "خرید الماس" : "تأیید و فعال‌سازی");
                // The same listener serves both cases. It gets missing and the pack, so it has
                // what it needs to tell buying gems apart from activation.
                confirmButton.setOnClickListener(new AccountActionListener(activity, dialog, missing, pack, 2));
                Button cancelButton = activity.createSecondaryButton();
                cancelButton.setText("انصراف");
                cancelButton.setOnClickListener(new DialogDismissListener2(dialog, 19));
                buttonRow.addView(confirmButton, activity.buttonParams());
                buttonRow.addView(cancelButton, activity.buttonParams());
                layout.addView(buttonRow, MainActivity.linearParams(-1, activity.dp(44), activity.dp(14)));
                UiHelper.showDialog(dialog, layout, activity, 48, dialog);
                return;
            }
            case 1: {
                try {
                    ApiPayload response = activity.api.getConversationMessages(messageId, 0);
                    JSONObject data = response.data;
                    // A null data becomes an empty object, so the puts below have a target and the
                    // UI task always gets an object.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // If response.meta is null, this throws, and the outer catch sends the call to
                    // the failure branch.
                    MainActivity.putIfPresent("cursor", data, response.meta.optJSONObject("cursor"));
                    try {
                        // A failed put is swallowed, so the data is still delivered without the
                        // scroll flag.
                        data.put("scroll_to_newest", true);
                    } catch (Exception ignored) {
                    }
                    activity.runOnUiThread(new ActivityRunnable(activity, messageId, payload, data, 3));
                } catch (Exception e) {
                    // Any exception, from the API call or from the steps after it, posts
                    // ActionTask4 with the original payload instead of the data.
                    activity.runOnUiThread(new ActionTask4(activity, payload, 14));
                }
                return;
            }
            case 2: {
                try {
                    // The API may throw ApiResponseException without declaring it
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    // The list is fetched by messageId, and its data goes to ListDialogTask
                    // together with the original payload.
                    activity.runOnUiThread(new ListDialogTask(activity, payload, activity.api.getList(messageId).data, 1));
                } catch (ApiResponseException e) {
                    // An API error is turned into text by errorMessage and shown through MainTask.
                    // Any other exception goes to MainActionRunnable, which gets no message.
                    String error = activity.errorMessage(e);
                    activity.runOnUiThread(new MainTask(10, error, activity));
                } catch (Exception e) {
                    activity.runOnUiThread(new MainActionRunnable(activity, 2));
                }
                return;
            }
            case 3: {
                try {
                    // The API may throw ApiResponseException without declaring it
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    // Follows the same steps as mode 1, but it asks for ticket messages, and on
                    // success the follow-up task gets only the data.
                    ApiPayload response = activity.api.getTicketMessages(messageId, 0);
                    JSONObject data = response.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    MainActivity.putIfPresent("cursor", data, response.meta.optJSONObject("cursor"));
                    try {
                        data.put("scroll_to_newest", true);
                    } catch (Exception ignored) {
                    }
                    activity.runOnUiThread(new ActionTask4(activity, data, 2));
                } catch (ApiResponseException e) {
                    String error = activity.errorMessage(e);
                    // An API error reaches TicketTask with its text. Other exceptions fall back to
                    // ActionTask4 with the payload.
                    activity.runOnUiThread(new TicketTask(activity, payload, error));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActionTask4(activity, payload, 3));
                }
                return;
            }
            default: {
                // The literal comes first, so a null activity.playerMode fails the check and does
                // not throw.
                String playerMode = "internal_player";
                // Only report if this subtitle request is still the current one
                if (playerMode.equals(activity.playerMode) && payload == activity.subtitleItem
                        && messageId == activity.subtitleRequest && !activity.subtitleReady) {
                    // The cues and the shown flag are reset before refreshSubtitles and
                    // updateSubtitleMenu run, so both see the emptied state; the error toast comes
                    // last.
                    activity.subtitleCues.clear();
                    activity.subtitleShown = false;
                    activity.refreshSubtitles();
                    activity.updateSubtitleMenu();
                    activity.showToast(3, "این زیرنویس باز نشد. دوباره تلاش کنید یا زیرنویس دیگری را انتخاب کنید.");
                }
                return;
            }
        }
    }
}
