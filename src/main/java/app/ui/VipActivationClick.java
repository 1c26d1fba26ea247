/*
 * Click handler with three modes. Mode 0 checks a VIP plan's gem cost against the gem count held
 * in gemValue and either shows a shortage message or opens a confirmation dialog whose accept
 * button starts activation through DialogActionClick. Mode 1 dismisses a dialog and queues UiTask
 * action 12 with the value on the executor. Any other mode passes the value to an IndexListener
 * and then dismisses the dialog. The fields are untyped and reinterpreted per mode: alterable is
 * the activity or the listener, and plan is the plan JSON or a Dialog.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.Executor;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class VipActivationClick implements View.OnClickListener {
    public final Object alterable;
    public final int mode;
    public final int gemValue;
    public final Object plan;

    /**
     * This constructor fixes mode 2, so its clicks always reach the default branch.
     */
    public VipActivationClick(IndexListener indexListener, int i, Dialog dialog) {
        this.mode = 2;
        this.alterable = indexListener;
        this.gemValue = i;
        this.plan = dialog;
    }

    /**
     * The mode comes from the last argument; mode 0 needs a JSONObject plan as obj and mode 1 a
     * Dialog.
     */
    public VipActivationClick(MainActivity mainActivity, Object obj, int i, int i2) {
        this.mode = i2;
        this.alterable = mainActivity;
        this.plan = obj;
        this.gemValue = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.plan;
        int gemValue = this.gemValue;
        Object indexListener = this.alterable;
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = (MainActivity) indexListener;
                JSONObject plan = (JSONObject) obj;
                // The cost is at least 1, so a missing or zero gems_required still costs 1 gem.
                int gemsRequired = Math.max(1, plan.optInt("gems_required", 1));
                String title = MainActivity.firstNonEmpty(plan.optString("title", ""), "بسته VIP");
                // Example: 3 gems against a cost of 5 shows the shortage message, while 5 or more
                // opens the confirmation dialog.
                if (gemValue < gemsRequired) {
                    mainActivity.showMessage(3, "شما الماس کافی برای فعالسازی این بسته را ندارید. ابتدا الماس تهیه کنید.");
                    break;
                } else {
                    Dialog vipDialog = UiHelper.createDialog(mainActivity, 1);
                    ViewGroup vipLayout = mainActivity.buildDialogCard("فعالسازی اشتراک VIP");
                    // The confirmation text embeds the cost and the title, using a fixed default
                    // title when the plan's title is empty.
                    String message = "آیا با کسر " + gemsRequired + " الماس از حساب کاربریتان و فعالسازی بسته «" + title + "» موافقت می\u200cکنید؟";
                    Typeface typeface = mainActivity.regularFont;
                    TextView messageText = mainActivity.createStyledText(message, 13, MainActivity.colorTextPrimary, typeface);
                    // Gravity 5 is Gravity.RIGHT.
                    messageText.setGravity(5);
                    messageText.setLineSpacing(mainActivity.dp(3), 1.0f);
                    vipLayout.addView(messageText, MainActivity.buildLayoutParams(-1, -2, mainActivity.dp(10)));
                    ViewGroup buttonRow = UiHelper.createLayout(mainActivity, 0, 1);
                    Button acceptButton = mainActivity.createAccentButton();
                    acceptButton.setText("فعالسازی");
                    // Accept hands the plan to DialogActionClick in mode 2, and cancel goes to a
                    // DialogDismissListener for the same dialog.
                    acceptButton.setOnClickListener(new DialogActionClick(mainActivity, vipDialog, plan, 2));
                    Button rejectButton = mainActivity.createOutlineButton();
                    rejectButton.setText("انصراف");
                    rejectButton.setOnClickListener(new DialogDismissListener(vipDialog, 20));
                    buttonRow.addView(acceptButton, mainActivity.createWeightedParams());
                    buttonRow.addView(rejectButton, mainActivity.createWeightedParams());
                    vipLayout.addView(buttonRow, MainActivity.buildLayoutParams(-1, mainActivity.dp(44), mainActivity.dp(14)));
                    vipDialog.setContentView(vipLayout);
                    mainActivity.showDialogSized(vipDialog, mainActivity.dp(48));
                    break;
                }
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) indexListener;
                ((Dialog) obj).dismiss();
                Executor executor = mainActivity.executor;
                if (executor != null && mainActivity.apiClient3 != null) {
                    executor.execute(new UiTask(mainActivity, gemValue, 12));
                }
                break;
            }
            default: {
                ((IndexListener) indexListener).onIndex(gemValue);
                ((Dialog) obj).dismiss();
                break;
            }
        }
    }
}
