/*
 * Reads the trimmed text of one input field on click and routes it by a fixed action code. Codes
 * 0, 1 and 2 carry it into the forgot-password, register or login form. Code 3 treats it as a
 * phone number and starts a background request for it.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.EditText;

import net.dorrorel.movie.MainActivity;

public final class InputSubmitClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final EditText input;

    public InputSubmitClickListener(MainActivity activity, EditText input, int action) {
        this.action = action;
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = this.activity;
        EditText input = this.input;
        switch (this.action) {
            case 0:
                // Action 0 passes the typed text to the forgot-password form with an empty
                // message.
                activity.showForgotPasswordForm("", input.getText().toString().trim());
                return;
            case 1:
                activity = this.activity;
                // The register form gets the text as its second argument, and every other field is
                // filled with a fixed default.
                activity.showRegisterForm("", input.getText().toString().trim(), "", "", "male", "000.jpg", "");
                return;
            case 2:
                activity.showLoginForm("", input.getText().toString().trim());
                return;
            case 3:
                String phone = input.getText().toString().trim();
                // An empty number sends nothing: a toast is shown, and the forgot-password form
                // reopens with the same message and the empty text.
                if (phone.isEmpty()) {
                    activity.showToast(3, "\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0645\u0639\u062a\u0628\u0631 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
                    activity.showForgotPasswordForm("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0645\u0639\u062a\u0628\u0631 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.",
                            phone);
                } else {
                    activity.showLoading("\u062f\u0631\u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u06a9\u062f \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc ...",
                            "\u0644\u0637\u0641\u0627 \u0686\u0646\u062f \u0644\u062d\u0638\u0647 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f.");
                    // The request runs as MainTask code 14 on the activity's executor. The loading
                    // view is shown first.
                    activity.executor.execute(new MainTask(14, phone, activity));
                }
                return;
            default:
                // Any unknown action code behaves like action 2 and opens the login form.
                activity.showLoginForm("", input.getText().toString().trim());
                return;
        }
    }
}
