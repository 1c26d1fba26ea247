/*
 * Click handler that reads the trimmed text of one EditText and sends it to a MainActivity screen
 * picked by a mode fixed at construction, so one class can serve several buttons. Modes 0, 1 and 2
 * open phone verification, registration or login with the text prefilled and an empty first
 * argument. Mode 3 checks the text and starts a background request. Any other mode falls back to
 * login.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import net.dorrorel.movie.MainActivity;

public final class ActionClickListener6 implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText input;
    public final int mode;

    public ActionClickListener6(MainActivity activity, EditText input, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        MainActivity mainActivity = this.activity;
        EditText editText = this.input;
        switch (mode) {
            case 0:
                mainActivity.showPhoneVerification("", editText.getText().toString().trim());
                break;
            case 1:
                // The registration form gets the text as its second field and fixed defaults for
                // the rest, including "male" and the "000.jpg" image name.
                mainActivity.showRegisterForm("", editText.getText().toString().trim(), "", "", "male", "000.jpg", "");
                break;
            case 2:
                mainActivity.showLoginForm("", editText.getText().toString().trim());
                break;
            case 3:
                String phone = editText.getText().toString().trim();
                // Only an empty string is rejected, so any non-empty text is sent whatever its
                // format. On rejection the same fixed message is shown through showMessage with
                // kind 3 and inside the reopened verification screen, and the entered text is
                // kept.
                if(phone.isEmpty()) {
                    mainActivity.showMessage(3, "شماره موبایل معتبر وارد کنید.");
                    mainActivity.showPhoneVerification("شماره موبایل معتبر وارد کنید.", phone);
                } else {
                    mainActivity.showStatus("درحال ارسال کد بازیابی ...", "لطفا چند لحظه صبر کنید.");
                    // The request runs on the activity's executor, off the UI thread, with the
                    // phone handed to ErrorRunnable in mode 14.
                    mainActivity.executor.execute(new ErrorRunnable(mainActivity, phone, 14));
                }
                break;
                default:
                mainActivity.showLoginForm("", editText.getText().toString().trim());
        }
    }
}
