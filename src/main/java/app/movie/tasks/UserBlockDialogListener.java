/*
 * Handles a click by showing a confirmation dialog for blocking or unblocking a user, built with
 * MainActivity's view helpers and static theme colours. The user JSON must carry a positive id;
 * otherwise a message is shown and no dialog opens. When block is true, the dialog asks to lift a
 * block and its confirm button gets an AccountActionListener of kind 1. When block is false, the
 * dialog asks to block, with kind 0. The cancel button gets a DialogDismissListener2 bound to the
 * same dialog.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.ui.UiHelper;

public final class UserBlockDialogListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * True selects the unblock dialog and false selects the block dialog.
     */
    public final boolean block;
    public final JSONObject user;
    /**
     * Handed unchanged to the AccountActionListener; onClick does not read it.
     */
    public final JSONObject details;

    public UserBlockDialogListener(MainActivity activity, boolean block, JSONObject user, JSONObject details) {
        this.activity = activity;
        this.block = block;
        this.user = user;
        this.details = details;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int accentColor = MainActivity.accentColor;
        MainActivity mainActivity = this.activity;
        // The colours are static fields, so each dialog uses the values current at click time.
        int bodyTextColor = MainActivity.bodyTextColor;
        int titleColor = MainActivity.titleColor;
        int surfaceColor = MainActivity.surfaceColor;
        int borderColor = MainActivity.borderColor;
        JSONObject user = this.user;
        boolean block = this.block;
        JSONObject details = this.details;
        if (block) {
            // optInt returns 0 when id is missing or not numeric, so a missing id, 0 or a negative
            // number all fail the check below.
            int userId = user.optInt("id", 0);
            if (userId < 1) {
                mainActivity.showMessage(1, "اطلاعات کاربر برای رفع بلاک در دسترس نیست.");
                return;
            }
            Dialog dialog = UiHelper.createDialog(mainActivity, 1);
            LinearLayout layout = UiHelper.createLayout(mainActivity, 1, 1);
            layout.setPadding(mainActivity.dp(18), mainActivity.dp(16), mainActivity.dp(18), mainActivity.dp(16));
            layout.setBackground(MainActivity.roundedBackground(surfaceColor, mainActivity.dp(10), borderColor, mainActivity.dp(1)));
            TextView title = mainActivity.createTextView("رفع بلاک کاربر", 16, titleColor, mainActivity.titleTypeface);
            layout.addView(title, UiHelper.createTextLayoutParams(title, 5, -1, -2));
            TextView message = mainActivity.createTextView("آیا می‌خواهید بلاک این کاربر را بردارید؟ بعد از رفع بلاک، اگر محدودیت دیگری وجود نداشته باشد امکان ارسال پیام دوباره فعال می‌شود.", 13, bodyTextColor, mainActivity.bodyTypeface);
            // Gravity 5 is Gravity.RIGHT, which right-aligns the Persian right-to-left message.
            message.setGravity(5);
            // Adds dp(2) of extra spacing and scales line height by 1.18.
            message.setLineSpacing(mainActivity.dp(2), 1.18f);
            layout.addView(message, MainActivity.topMarginParams(-1, -2, mainActivity.dp(10)));
            LinearLayout buttons = UiHelper.createLayout(mainActivity, 0, 1);
            Button confirmButton = mainActivity.createPrimaryButton();
            confirmButton.setText("رفع بلاک");
            // The confirm listener gets the dialog, so the action it runs can close the dialog
            // itself.
            confirmButton.setOnClickListener(new AccountActionListener(mainActivity, dialog, userId, details, 1));
            // Both buttons have zero width and weight 1, so they share the row's width equally;
            // the cancel button's 8dp right margin separates them.
            buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f));
            Button cancelButton = mainActivity.createSecondaryButton();
            cancelButton.setText("انصراف");
            cancelButton.setOnClickListener(new DialogDismissListener2(dialog, 9));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f);
            layoutParams.rightMargin = mainActivity.dp(8);
            buttons.addView(cancelButton, layoutParams);
            layout.addView(buttons, MainActivity.topMarginParams(-1, mainActivity.dp(42), mainActivity.dp(16)));
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            // getWindow can return null, so each window access is guarded.
            if (window != null) {
                // Clearing the window background lets the layout's rounded, bordered background
                // show without the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.show();
            // The window is fetched again after show(), and the background and size are applied to
            // this shown window.
            Window shownWindow = dialog.getWindow();
            if (shownWindow != null) {
                shownWindow.setBackgroundDrawable(new ColorDrawable(0));
                // The width is the screen width minus dp(32), capped at dp(390). If dp(32) is 96px
                // and dp(390) is 1170px, a 1080px screen gives min(984, 1170) = 984px. A height of
                // -2 is WRAP_CONTENT.
                shownWindow.setLayout(Math.min(mainActivity.getResources().getDisplayMetrics().widthPixels - mainActivity.dp(32), mainActivity.dp(390)), -2);
                return;
            }
            return;
        }
        // The block path repeats the id check and the dialog layout above; only the texts, the
        // AccountActionListener kind (0) and the DialogDismissListener2 kind (4) differ.
        int userId = user.optInt("id", 0);
        if (userId < 1) {
            mainActivity.showMessage(1, "اطلاعات کاربر برای بلاک کردن در دسترس نیست.");
            return;
        }
        Dialog dialog = UiHelper.createDialog(mainActivity, 1);
        LinearLayout layout = UiHelper.createLayout(mainActivity, 1, 1);
        layout.setPadding(mainActivity.dp(18), mainActivity.dp(16), mainActivity.dp(18), mainActivity.dp(16));
        layout.setBackground(MainActivity.roundedBackground(surfaceColor, mainActivity.dp(10), borderColor, mainActivity.dp(1)));
        TextView title = mainActivity.createTextView("بلاک کردن کاربر", 16, titleColor, mainActivity.titleTypeface);
        layout.addView(title, UiHelper.createTextLayoutParams(title, 5, -1, -2));
        TextView message = mainActivity.createTextView("آیا می‌خواهید این کاربر را بلاک کنید؟ بعد از بلاک، امکان ارسال پیام بین شما و این کاربر وجود نخواهد داشت.", 13, bodyTextColor, mainActivity.bodyTypeface);
        message.setGravity(5);
        message.setLineSpacing(mainActivity.dp(2), 1.18f);
        layout.addView(message, MainActivity.topMarginParams(-1, -2, mainActivity.dp(10)));
        LinearLayout buttons = UiHelper.createLayout(mainActivity, 0, 1);
        Button confirmButton = mainActivity.createPrimaryButton();
        confirmButton.setText("بلاک کن");
        // Kind 0 makes the confirm action block the user, while the unblock path above passes kind
        // 1.
        confirmButton.setOnClickListener(new AccountActionListener(mainActivity, dialog, userId, details, 0));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f));
        Button cancelButton = mainActivity.createSecondaryButton();
        cancelButton.setText("انصراف");
        cancelButton.setOnClickListener(new DialogDismissListener2(dialog, 4));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f);
        layoutParams.rightMargin = mainActivity.dp(8);
        buttons.addView(cancelButton, layoutParams);
        layout.addView(buttons, MainActivity.topMarginParams(-1, mainActivity.dp(42), mainActivity.dp(16)));
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.show();
        Window shownWindow = dialog.getWindow();
        if (shownWindow != null) {
            shownWindow.setBackgroundDrawable(new ColorDrawable(0));
            shownWindow.setLayout(Math.min(mainActivity.getResources().getDisplayMetrics().widthPixels - mainActivity.dp(32), mainActivity.dp(390)), -2);
        }
    }
}
