/*
 * Sends each click to one activity operation, picked by the action code fixed at construction:
 * seeking, toggling playback, navigation, status and retry, the new-list dialog and tab selection.
 * Any unknown code closes the dialog. The new-list dialog keeps its form state in two
 * single-element String arrays. Those arrays are shared by the option listeners, the
 * updateListOptions call and the submit listener, so a choice made in one place is seen by the
 * others.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.UserProfile;
import app.config.AppConfig;
import app.ui.UiHelper;
import app.player.PlayerManager;

import net.dorrorel.movie.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    /**
     * Picks the switch branch in onClick; every value not listed falls to closeDialog(false).
     */
    public final int action;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity main = activity;
        switch (action) {
            case 0: {
                // Seeks forward by 10000; case 2 seeks back by the same amount.
                main.seekBy(10000);
                return;
            }
            case 1: {
                PlayerManager playerManager = main.playerManager;
                // Toggling works only on a prepared player, and getPlayWhenReady decides whether
                // this click pauses or resumes.
                if (playerManager != null && main.playerPrepared) {
                    if (playerManager.player.getPlayWhenReady()) {
                        // Pause playback
                        main.playRequested = false;
                        main.playerManager.player.pause();
                        main.updatePlayButton(false);
                        // Removing the progress task stops progress updates while paused; both the
                        // handler and the task are null-checked because either may be missing.
                        Handler handler = main.progressHandler;
                        if (handler != null) {
                            UiUpdateTask task = main.progressTask;
                            if (task != null) {
                                handler.removeCallbacks(task);
                            }
                        }
                        main.updateControls(true, false);
                    } else {
                        // Resume playback
                        main.playRequested = true;
                        // Mirrors the pause branch, then restarts the progress updates the pause
                        // branch removed.
                        main.playerManager.player.play();
                        main.updatePlayButton(true);
                        main.scheduleProgressUpdates();
                    }
                    main.refreshPlayerUi();
                } else if (!(playerManager != null || main.currentVideo == null || !"internal_player".equals(main.playerMode))) {
                    main.playRequested = true;
                    main.retryCount = 0;
                    // Resumes from the later of the two saved positions; for example, a
                    // lastPosition of 30000 and a savedPosition of 45000 resume at 45000. Clearing
                    // positionRestored lets that position be applied again.
                    main.resumePosition = Math.max(main.lastPosition, main.savedPosition);
                    main.positionRestored = false;
                    main.startInternalPlayer();
                }
                return;
            }
            case 2: {
                main.seekBy(-10000);
                return;
            }
            case 3: {
                main.closeScreen();
                return;
            }
            case 4: {
                main.openMenu();
                return;
            }
            case 5: {
                MainActivity main2 = activity;
                String s = main2.itemTitle;
                String s1 = main2.itemKey;
                // itemKey is passed in two argument slots.
                main2.openItem(s, s1, s1, main2.itemKind, main2.itemPoster, main2.itemYear);
                return;
            }
            case 6: {
                MainActivity main2 = activity;
                String s = main2.itemTitle;
                String s1 = main2.itemKey;
                // Opens the details view with an empty first argument and itemKey in both the
                // third and the last slot.
                main2.openItemDetails("", s, s1, main2.itemKind, main2.itemPoster, main2.itemYear, s1);
                return;
            }
            case 7: {
                main.openSearch("", "");
                return;
            }
            case 8: {
                main.openLogin();
                return;
            }
            case 9: {
                main.showStatusPage("connection_error", false);
                return;
            }
            case 10: {
                main.retryLoad();
                return;
            }
            case 11: {
                MainActivity main2 = activity;
                AppConfig config = main2.config;
                // When a config exists and its user's member_lists_enabled flag is false, a
                // message is shown and no dialog opens; a null config lets the dialog open.
                if ((config != null && !((UserProfile) config.user).getBooleanFlag("member_lists_enabled") ? 0 : 1) == 0) {
                    main2.showMessage(3, "درحال حاضر امکان ساخت لیست جدید توسط مدیریت غیرفعال شده است.");
                    return;
                }
                AppConfig config1 = main2.config;
                if (config1 != null && !((UserProfile) config1.user).getBooleanFlag("member_lists_enabled")) {
                    main2.showMessage(3, "درحال حاضر امکان ساخت لیست جدید توسط مدیریت غیرفعال شده است.");
                    return;
                }
                Dialog dialog = UiHelper.createDialog(main2, 1);
                LinearLayout layout = UiHelper.createLayout(main2, 1, 1);
                layout.setPadding(main2.dp(16), main2.dp(14), main2.dp(16), main2.dp(14));
                int radius = main2.dp(10);
                int strokeWidth = main2.dp(1);
                layout.setBackground(MainActivity.roundedBackground(MainActivity.dialogBackgroundColor, radius, MainActivity.dialogBorderColor, strokeWidth));
                Typeface typeface = main2.typeface;
                int textColor = MainActivity.primaryTextColor;
                TextView titleView = main2.createTextView("ساخت لیست جدید", 16, textColor, typeface);
                layout.addView(titleView, UiHelper.createTextLayoutParams(titleView, 5, -1, -2));
                EditText nameInput = main2.createEditText(1, "عنوان لیست");
                // Layout direction 1 and text direction 4 are right-to-left; gravity 21 is RIGHT |
                // CENTER_VERTICAL.
                nameInput.setLayoutDirection(1);
                nameInput.setTextDirection(4);
                nameInput.setGravity(21);
                layout.addView(nameInput, MainActivity.marginParams(-1, main2.dp(44), main2.dp(12)));
                // These arrays are mutable holders that start at "private" and "close", matching
                // the options created as selected below.
                String[] visibilityValues = {"private"};
                String[] closeValues = {"close"};
                ViewGroup visibilityGroup = UiHelper.createLayout(main2, 0, 1);
                TextView privateOption = main2.createOptionView("خصوصی", true);
                TextView publicOption = main2.createOptionView("عمومی", false);
                layout.addView(visibilityGroup, MainActivity.marginParams(-1, main2.dp(40), main2.dp(10)));
                LinearLayout commentLayout = new LinearLayout(main2);
                commentLayout.setOrientation(1);
                commentLayout.setLayoutDirection(1);
                // The comment section starts hidden; updateListOptions then sets the options and
                // this section from the two holder values.
                commentLayout.setVisibility(View.GONE);
                TextView commentNoteView = main2.createTextView("امکان کامنت\u200cگذاری برای لیست عمومی", 12, textColor, main2.typeface);
                commentLayout.addView(commentNoteView, UiHelper.createTextLayoutParams(commentNoteView, 5, -1, -2));
                LinearLayout choiceLayout = new LinearLayout(main2);
                choiceLayout.setOrientation(0);
                choiceLayout.setLayoutDirection(1);
                TextView allowOption = main2.createOptionView("آزاد باشد", false);
                TextView blockOption = main2.createOptionView("بسته باشد", true);
                choiceLayout.addView(allowOption, main2.weightParams());
                choiceLayout.addView(blockOption, main2.weightParams());
                commentLayout.addView(choiceLayout, MainActivity.marginParams(-1, main2.dp(40), main2.dp(8)));
                layout.addView(commentLayout, MainActivity.marginParams(-1, -2, main2.dp(10)));
                // One listener in mode 3 serves both visibility options, while the allow and block
                // options get modes 4 and 5; all of them share the same holders and views.
                AccountClickListener listener = new AccountClickListener(main2, visibilityValues, publicOption, closeValues, privateOption, allowOption, blockOption, commentLayout, 3);
                privateOption.setOnClickListener(listener);
                publicOption.setOnClickListener(listener);
                allowOption.setOnClickListener(new AccountClickListener(main2, closeValues, privateOption, publicOption, allowOption, blockOption, commentLayout, visibilityValues, 4));
                blockOption.setOnClickListener(new AccountClickListener(main2, closeValues, privateOption, publicOption, allowOption, blockOption, commentLayout, visibilityValues, 5));
                visibilityGroup.addView(privateOption, main2.weightParams());
                visibilityGroup.addView(publicOption, main2.weightParams());
                main2.updateListOptions(privateOption, publicOption, allowOption, blockOption, commentLayout, visibilityValues[0], closeValues[0]);
                layout.addView(main2.createHintText("لیست\u200cهای جدید ابتدا در وضعیت درحال بررسی ثبت می\u200cشوند. پس از تایید توسط مدیریت\u060c امکان افزودن آیتم به لیست ساخته شده را خواهید داشت."), MainActivity.marginParams(-1, -2, main2.dp(8)));
                ViewGroup buttonRow = UiHelper.createLayout(main2, 0, 1);
                Button submitButton = main2.createPrimaryButton();
                submitButton.setText("ثبت لیست");
                // Submitting reads the name field and the current holder values when it is
                // clicked, not when the dialog is built.
                submitButton.setOnClickListener(new ActionClickListener(main2, nameInput, dialog, visibilityValues, closeValues, 1));
                Button cancelButton = main2.createSecondaryButton();
                cancelButton.setText("انصراف");
                cancelButton.setOnClickListener(new DialogDismissListener2(dialog, 6));
                buttonRow.addView(submitButton, main2.buttonParams());
                buttonRow.addView(cancelButton, main2.buttonParams());
                layout.addView(buttonRow, MainActivity.marginParams(-1, main2.dp(44), main2.dp(14)));
                dialog.setContentView(layout);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background lets the rounded layout background show
                    // without the default dialog frame.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(window.getAttributes());
                    // The width leaves a 14dp margin on each side but never exceeds 420dp; for
                    // example, at 3 pixels per dp on a 1080-pixel screen this gives min(996, 1260)
                    // = 996 pixels.
                    params.width = Math.min(main2.getResources().getDisplayMetrics().widthPixels - main2.dp(28), main2.dp(420));
                    // -2 is WRAP_CONTENT, so the height follows the form's content.
                    params.height = -2;
                    window.setAttributes(params);
                }
                dialog.show();
                return;
            }
            case 12:
                // Selects tab 1 and then refreshes the tab bar to match.
                main.selectTab(1);
                main.refreshTabs();
                return;
            default: {
                main.closeDialog(false);
                return;
            }
        }
    }
}
