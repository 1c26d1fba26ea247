/*
 * Handles three buttons on the main activity, picked by the action code. Action 0 builds and shows
 * a dialog for creating a new list. The dialog holds a title field, access chips, a hidden box of
 * comment chips, a note and submit and cancel buttons. The chip listeners and the submit listener
 * share two one-element arrays holding the chosen access and comment mode, which start as
 * "private" and "close". Actions 1 and 2 request wallet info, with false and true respectively.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.config.UserProfile;
import net.dorrorel.movie.MainActivity;

public final class ListActionListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public ListActionListener(MainActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                boolean enabled;
                MainActivity current = activity;
                AppConfig cfg = current.config;
                // A missing config counts as enabled. Only a config whose user profile has
                // member_lists_enabled turned off blocks creation, and then a message is shown
                // instead of the dialog.
                if (cfg != null && !((UserProfile) cfg.user).getBooleanFlag("member_lists_enabled")) {
                    enabled = false;
                } else {
                    enabled = true;
                }
                if (!enabled) {
                    current.showMessage(3, "درحال حاضر امکان ساخت لیست جدید توسط مدیریت غیرفعال شده است.");
                    return;
                }
                MainActivity host = activity;
                AppConfig session = host.config;
                if (session != null && !((UserProfile) session.user).getBooleanFlag("member_lists_enabled")) {
                    activity.showMessage(3, "درحال حاضر امکان ساخت لیست جدید توسط مدیریت غیرفعال شده است.");
                    return;
                }
                Dialog dialog = UiHelper.createDialog(host, 1);
                LinearLayout layout = UiHelper.createLayout(host, 1, 1);
                layout.setPadding(host.dp(16), host.dp(14), host.dp(16), host.dp(14));
                layout.setBackground(MainActivity.createRoundedBackground(MainActivity.colorBackground2, host.dp(10), MainActivity.colorBorder, host.dp(1)));
                TextView sectionTitle = host.createStyledText("ساخت لیست جدید", 16, MainActivity.COLOR_TEXT_LIGHT, host.boldFont);
                layout.addView(sectionTitle, UiHelper.createTextLayoutParams(sectionTitle, 5, -1, -2));
                EditText editTitle = host.createInputField(1, "عنوان لیست");
                // A right-to-left layout and text direction with right, vertically centred gravity
                // suit the Persian title input.
                editTitle.setLayoutDirection(1);
                editTitle.setTextDirection(4);
                editTitle.setGravity(21);
                layout.addView(editTitle, MainActivity.buildLayoutParams(-1, host.dp(44), host.dp(12)));
                // These one-element arrays let the chip listeners and the submit listener share
                // the current choice by reference. Their starting values must agree with the chips
                // created as selected, which are the private chip and the close chip.
                String[] access = {"private"};
                String[] open = {"close"};
                ViewGroup accessRow = UiHelper.createLayout(host, 0, 1);
                TextView privateChip = host.createChipView("خصوصی", true);
                TextView publicChip = host.createChipView("عمومی", false);
                // The access row is attached now and gets its chips further down, after their
                // listeners are set.
                layout.addView(accessRow, MainActivity.buildLayoutParams(-1, host.dp(40), host.dp(10)));
                LinearLayout interactionBox = new LinearLayout(host);
                interactionBox.setOrientation(1);
                interactionBox.setLayoutDirection(1);
                // The box starts hidden; updateVisibilityToggles below decides from the current
                // access value whether it shows.
                interactionBox.setVisibility(View.GONE);
                TextView interactionTitle = host.createStyledText("امکان کامنت‌گذاری برای لیست عمومی", 12, MainActivity.COLOR_TEXT_LIGHT, host.boldFont);
                interactionBox.addView(interactionTitle, UiHelper.createTextLayoutParams(interactionTitle, 5, -1, -2));
                LinearLayout mobileInteractionRow = new LinearLayout(host);
                mobileInteractionRow.setOrientation(0);
                mobileInteractionRow.setLayoutDirection(1);
                TextView openChip = host.createChipView("آزاد باشد", false);
                TextView closeChip = host.createChipView("بسته باشد", true);
                mobileInteractionRow.addView(openChip, host.createWeightedParams2());
                mobileInteractionRow.addView(closeChip, host.createWeightedParams2());
                interactionBox.addView(mobileInteractionRow, MainActivity.buildLayoutParams(-1, host.dp(40), host.dp(8)));
                layout.addView(interactionBox, MainActivity.buildLayoutParams(-1, -2, host.dp(10)));
                // One listener, kind 3, serves both access chips. It also receives both comment
                // chips and the box, so a change of access can update them too.
                FormClickListener privacyListener = new FormClickListener(host, access, publicChip, open, privateChip, openChip, closeChip, interactionBox, 3);
                privateChip.setOnClickListener(privacyListener);
                publicChip.setOnClickListener(privacyListener);
                // The open and close chips get kinds 4 and 5 and the same shared arrays and views.
                openChip.setOnClickListener(new FormClickListener(host, open, privateChip, publicChip, openChip, closeChip, interactionBox, access, 4));
                closeChip.setOnClickListener(new FormClickListener(host, open, privateChip, publicChip, openChip, closeChip, interactionBox, access, 5));
                accessRow.addView(privateChip, host.createWeightedParams2());
                accessRow.addView(publicChip, host.createWeightedParams2());
                // This syncs chip highlights and box visibility with the initial array values
                // before the dialog is shown, so the first render matches the state held in the
                // arrays.
                host.updateVisibilityToggles(privateChip, publicChip, openChip, closeChip, interactionBox, access[0], open[0]);
                layout.addView(host.createSubtitleText("لیست‌های جدید ابتدا در وضعیت درحال بررسی ثبت می‌شوند. پس از تایید توسط مدیریت، امکان افزودن آیتم به لیست ساخته شده را خواهید داشت."), MainActivity.buildLayoutParams(-1, -2, host.dp(8)));
                ViewGroup actions = UiHelper.createLayout(host, 0, 1);
                Button createButton = host.createAccentButton();
                createButton.setText("ثبت لیست");
                // The submit listener receives the title field and the same arrays rather than
                // copies of their values, so later chip changes reach it.
                createButton.setOnClickListener(new DialogActionListener3(host, editTitle, dialog, access, open, 2));
                Button cancelButton = host.createOutlineButton();
                cancelButton.setText("انصراف");
                cancelButton.setOnClickListener(new DialogDismissListener(dialog, 6));
                actions.addView(createButton, host.createWeightedParams());
                actions.addView(cancelButton, host.createWeightedParams());
                layout.addView(actions, MainActivity.buildLayoutParams(-1, host.dp(44), host.dp(14)));
                dialog.setContentView(layout);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background lets the rounded drawable on the layout form
                    // the dialog's visible edge.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // Copying the current attributes first keeps every other window setting and
                    // changes only the size.
                    params.copyFrom(window.getAttributes());
                    // The width is the screen width minus 28dp, capped at 420dp. With dp(28) = 84
                    // and dp(420) = 1260 on a 1080-pixel-wide screen, that is min(996, 1260) =
                    // 996.
                    params.width = Math.min(host.getResources().getDisplayMetrics().widthPixels - host.dp(28), host.dp(420));
                    // -2 is WRAP_CONTENT, so the height follows the content.
                    params.height = -2;
                    window.setAttributes(params);
                }
                dialog.show();
                return;
            }
            case 1: {
                activity.requestWalletInfo(false);
                return;
            }
            default: {
                activity.requestWalletInfo(true);
                return;
            }
        }
    }
}
