/*
 * Reacts to a click in one of two ways, fixed by mode when the listener is built. In mode 0 it
 * dismisses the given dialog. It then either opens the internal player with the stored JSON or,
 * when flag is set, first shows a warning dialog whose continue button hands that JSON to
 * DialogActionClick. In mode 1 it checks the id in the stored user JSON and shows a block or
 * unblock confirmation whose confirm button passes the id and target JSON to DialogClickListener2.
 * Each dialog built here shares one shape: a rounded panel, a title, a body, a two-button row and
 * a screen-capped width.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * All fields are final and set once in a constructor, so an instance runs the same branch on every
 * click.
 */
public final class UserActionClickListener implements View.OnClickListener {
    // 0: x265 playback warning, 1: block / unblock confirmation
    public final int mode;
    public final MainActivity activity;
    /**
     * Holds a Dialog in mode 0 and the target user JSONObject in mode 1. The casts in onClick
     * depend on which constructor filled it.
     */
    public final Object target;
    /**
     * In mode 0 true means the warning must be shown before playback. In mode 1 true builds the
     * unblock dialog and false the block dialog.
     */
    public final boolean flag;
    /**
     * Passed to the player in mode 0. In mode 1 its id field is validated and sent on, while
     * target travels alongside it.
     */
    public final JSONObject user;

    public UserActionClickListener(MainActivity activity, Dialog dialog,
                                   boolean needsCompatCheck, JSONObject streamsArray) {
        this.mode = 0;
        this.activity = activity;
        this.target = dialog;
        this.flag = needsCompatCheck;
        this.user = streamsArray;
    }

    /**
     * The first JSON argument goes into user and supplies the id. The second goes into target and
     * is only forwarded to DialogClickListener2.
     */
    public UserActionClickListener(MainActivity activity, JSONObject blockedUser,
                                   JSONObject targetUser, boolean isBlockUser) {
        this.mode = 1;
        this.activity = activity;
        this.flag = isBlockUser;
        this.user = blockedUser;
        this.target = targetUser;
    }

    @Override
    public final void onClick(View v) {
        Object obj = this.target;
        boolean flag = this.flag;
        JSONObject json = this.user;
        // Only the two constructors set mode, to 0 or 1, so default handles exactly the mode-1
        // case.
        switch (this.mode) {
            case 0:
                final MainActivity act = this.activity;
                // Dereferencing the activity here throws NullPointerException at once if it is
                // null, before the caller's dialog is touched.
                act.getClass();
                ((Dialog) obj).dismiss();
                if (flag) {
                    Dialog dl = UiHelper.createDialog(act, 1);
                    LinearLayout layout = UiHelper.createDirectedLayout(act, 1, 1, 4);
                    layout.setPadding(act.dp(16), act.dp(14), act.dp(16), act.dp(14));
                    // The rounded panel itself is the visible card. The window background is made
                    // transparent further down so only this shape shows.
                    layout.setBackground(MainActivity.createRoundedBackground(MainActivity.colorBackground2, act.dp(10), MainActivity.colorBorder, act.dp(1)));

                    TextView warningTitle = act.createStyledText("هشدار پخش x265", 15, MainActivity.colorTextPrimary, act.boldFont);
                    layout.addView(warningTitle, UiHelper.createTextLayoutParams(warningTitle, 5, -1, -2));

                    TextView warningBody = act.createStyledText("دستگاه شما بدلیل قدیمی بودن فاقد کدک HEVC x265 می‌باشد و پخش‌کننده داخلی سینما نما ممکن است در پخش تصویر مشکل داشته باشد چون وابسته به کدک‌های داخلی دستگاه شماست. توصیه می‌شود از نسخه‌های x264 استفاده کنید (اگر موجود است) یا از پخش‌کننده‌های خارجی مثل VLC یا MX Player استفاده کنید که خودشان کدک HEVC x265 مستقل دارند.", 12, MainActivity.colorTextPrimary, act.regularFont);
                    // Gravity value 5 is Gravity.RIGHT, aligning the right-to-left body text to
                    // the right edge.
                    warningBody.setGravity(5);
                    warningBody.setLineSpacing(act.dp(3), 1.0f);
                    warningBody.setPadding(act.dp(12), act.dp(9), act.dp(12), act.dp(9));
                    warningBody.setBackground(MainActivity.createRoundedBackground(Color.rgb(36, 30, 16), act.dp(8), MainActivity.colorAccent, act.dp(1)));
                    layout.addView(warningBody, MainActivity.buildLayoutParams(-1, -2, act.dp(10)));

                    ViewGroup buttonRow = UiHelper.createAlignedLayout(act, 0, 16, 1);

                    final JSONObject jsonFinal = json;
                    View ignoreButton = act.createChipView("ادامه با پلیر داخلی");
                    // The continue button gets the new warning dialog and the unchanged JSON.
                    // Playback after the warning therefore goes through DialogActionClick, not
                    // back through openInternalPlayer here.
                    ignoreButton.setOnClickListener(new DialogActionClick(act, dl, jsonFinal, 3));
                    // Width 0 with weight 1.0 on both buttons splits the row's width evenly
                    // between them.
                    buttonRow.addView(ignoreButton, new LinearLayout.LayoutParams(0, act.dp(40), 1.0f));

                    View cancelButton = act.createChipView("انصراف");
                    cancelButton.setOnClickListener(new DialogDismissListener(dl, 23));
                    LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, act.dp(40), 1.0f);
                    // The margin sits on the cancel button's right side, keeping a gap between the
                    // two equal-width chips.
                    cancelParams.rightMargin = act.dp(8);
                    buttonRow.addView(cancelButton, cancelParams);

                    layout.addView(buttonRow, MainActivity.buildLayoutParams(-1, -2, act.dp(12)));
                    dl.setContentView(layout);
                    Window w = dl.getWindow();
                    if (w != null) {
                        // Clearing the window background before show() keeps the default dialog
                        // frame from drawing around the rounded panel.
                        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    dl.show();
                    Window w2 = dl.getWindow();
                    if (w2 != null) {
                        int sw = act.getResources().getDisplayMetrics().widthPixels;
                        // The width is the screen width less act.dp(24), capped at act.dp(520).
                        // For example, if those return 72 and 1560 on a 1080-pixel screen,
                        // min(1008, 1560) gives 1008. Height -2 is WRAP_CONTENT.
                        w2.setLayout(Math.min(sw - act.dp(24), act.dp(520)), -2);
                        w2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                } else {
                    // With no compatibility concern the player opens immediately, with no second
                    // dialog.
                    act.openInternalPlayer(json);
                }
                break;
            default:
                final MainActivity act2 = this.activity;
                act2.getClass();
                int mutedColor = MainActivity.colorTextMuted;
                int textColor = MainActivity.colorTextPrimary;
                int bg2 = MainActivity.colorBackground2;
                int border = MainActivity.colorBorder;
                JSONObject targetJson = (JSONObject) obj;
                if (flag) {
                    // optInt returns the fallback 0 when id is missing or not numeric. For
                    // example, {"id":"abc"} yields 0, and so do negative ids after the check
                    // below, all ending in the error message.
                    final int blockedUserId = json.optInt("id", 0);
                    // An id below 1 shows an error message and builds no dialog, so
                    // DialogClickListener2 is never given an invalid id.
                    if (blockedUserId < 1) {
                        act2.showMessage(1, "اطلاعات کاربر برای رفع بلاک در دسترس نیست.");
                    } else {
                        Dialog dl2 = UiHelper.createDialog(act2, 1);
                        LinearLayout layout2 = UiHelper.createLayout(act2, 1, 1);
                        layout2.setPadding(act2.dp(18), act2.dp(16), act2.dp(18), act2.dp(16));
                        layout2.setBackground(MainActivity.createRoundedBackground(bg2, act2.dp(10), border, act2.dp(1)));
                        TextView title2 = act2.createStyledText("رفع بلاک کاربر", 16, textColor, act2.boldFont);
                        layout2.addView(title2, UiHelper.createTextLayoutParams(title2, 5, -1, -2));
                        TextView message2 = act2.createStyledText("آیا می‌خواهید بلاک این کاربر را بردارید؟ بعد از رفع بلاک، اگر محدودیت دیگری وجود نداشته باشد امکان ارسال پیام دوباره فعال می‌شود.", 13, mutedColor, act2.regularFont);
                        message2.setGravity(5);
                        message2.setLineSpacing(act2.dp(2), 1.18f);
                        layout2.addView(message2, MainActivity.buildLayoutParams(-1, -2, act2.dp(10)));
                        LinearLayout btnRow2 = UiHelper.createLayout(act2, 0, 1);
                        final JSONObject targetJsonFinal = targetJson;
                        Button unblockButton = act2.createAccentButton();
                        unblockButton.setText("رفع بلاک");
                        // The last argument is 1 here and 0 in the block branch. The same listener
                        // class receives the validated id, the dialog to close, and the target
                        // JSON.
                        unblockButton.setOnClickListener(new DialogClickListener2(act2, dl2, blockedUserId, targetJsonFinal, 1));
                        btnRow2.addView(unblockButton, new LinearLayout.LayoutParams(0, act2.dp(42), 1.0f));
                        Button cancelButton2 = act2.createOutlineButton();
                        cancelButton2.setText("انصراف");
                        // Cancel only dismisses this dialog, with no further action.
                        cancelButton2.setOnClickListener(new DialogDismissListener(dl2, 10));
                        LinearLayout.LayoutParams cancelParams2 = new LinearLayout.LayoutParams(0, act2.dp(42), 1.0f);
                        cancelParams2.rightMargin = act2.dp(8);
                        btnRow2.addView(cancelButton2, cancelParams2);
                        // The button row height matches the 42-unit height given to each button,
                        // so the buttons fill it exactly.
                        layout2.addView(btnRow2, MainActivity.buildLayoutParams(-1, act2.dp(42), act2.dp(16)));
                        dl2.setContentView(layout2);
                        Window w3 = dl2.getWindow();
                        if (w3 != null) {
                            w3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        dl2.show();
                        Window w4 = dl2.getWindow();
                        if (w4 != null) {
                            w4.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            int sw2 = act2.getResources().getDisplayMetrics().widthPixels;
                            // Same capping as the warning dialog but with a smaller limit: screen
                            // width less act.dp(32), at most act.dp(390). On a narrow screen the
                            // first term wins, and on a wide one the cap does.
                            w4.setLayout(Math.min(sw2 - act2.dp(32), act2.dp(390)), -2);
                        }
                    }
                } else {
                    // Same id rule as the unblock branch: anything that optInt turns into a value
                    // below 1 is refused with a message.
                    final int userId = json.optInt("id", 0);
                    if (userId < 1) {
                        act2.showMessage(1, "اطلاعات کاربر برای بلاک کردن در دسترس نیست.");
                    } else {
                        Dialog dialog = UiHelper.createDialog(act2, 1);
                        LinearLayout container = UiHelper.createLayout(act2, 1, 1);
                        container.setPadding(act2.dp(18), act2.dp(16), act2.dp(18), act2.dp(16));
                        container.setBackground(MainActivity.createRoundedBackground(bg2, act2.dp(10), border, act2.dp(1)));

                        TextView titleTv = act2.createStyledText("بلاک کردن کاربر", 16, textColor, act2.boldFont);
                        container.addView(titleTv, UiHelper.createTextLayoutParams(titleTv, 5, -1, -2));

                        TextView bodyTv = act2.createStyledText("آیا می‌خواهید این کاربر را بلاک کنید؟ بعد از بلاک، امکان ارسال پیام بین شما و این کاربر وجود نخواهد داشت.", 13, mutedColor, act2.regularFont);
                        bodyTv.setGravity(5);
                        bodyTv.setLineSpacing(act2.dp(2), 1.18f);
                        container.addView(bodyTv, MainActivity.buildLayoutParams(-1, -2, act2.dp(10)));

                        LinearLayout btnRow = UiHelper.createLayout(act2, 0, 1);

                        final JSONObject jsonFinal = targetJson;
                        Button blockButton = act2.createAccentButton();
                        blockButton.setText("بلاک کن");
                        // Passes 0 as the last argument, unlike the 1 used for unblocking,
                        // together with the checked id and the target JSON.
                        blockButton.setOnClickListener(new DialogClickListener2(act2, dialog, userId, jsonFinal, 0));
                        btnRow.addView(blockButton, new LinearLayout.LayoutParams(0, act2.dp(42), 1.0f));

                        Button cancelBtn = act2.createOutlineButton();
                        cancelBtn.setText("انصراف");
                        cancelBtn.setOnClickListener(new DialogDismissListener(dialog, 4));
                        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, act2.dp(42), 1.0f);
                        rightParams.rightMargin = act2.dp(8);
                        btnRow.addView(cancelBtn, rightParams);

                        // The row goes last so the buttons sit below the title and body, in the
                        // same order as the unblock dialog.
                        container.addView(btnRow, MainActivity.buildLayoutParams(-1, act2.dp(42), act2.dp(16)));
                        dialog.setContentView(container);
                        Window w5 = dialog.getWindow();
                        if (w5 != null) {
                            w5.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        dialog.show();
                        Window w6 = dialog.getWindow();
                        if (w6 != null) {
                            w6.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            int sw3 = act2.getResources().getDisplayMetrics().widthPixels;
                            // The window is sized again after show(), using the same formula as
                            // the unblock dialog, so both confirmations get identical width
                            // limits.
                            w6.setLayout(Math.min(sw3 - act2.dp(32), act2.dp(390)), -2);
                        }
                    }
                }
                break;
        }
    }
}
