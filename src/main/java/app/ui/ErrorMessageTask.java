/*
 * Reports an API error on the activity and then opens a follow-up screen. The error text comes
 * from getErrorMessage and is both shown as a message and passed on. Action 0 goes to the
 * login-required screen, and any other value goes to phone verification, with the stored detail as
 * the second argument.
 */
package app.ui;

import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

public final class ErrorMessageTask implements Runnable {

    public final int action;

    public final MainActivity activity;

    public final ApiResponseException error;

    public final String detail;

    public ErrorMessageTask(MainActivity mainActivity, ApiResponseException apiException, String str, int i) {
        this.action = i;
        this.activity = mainActivity;
        this.error = apiException;
        this.detail = str;
    }

    @Override
    public final void run() {
        int i = this.action;
        String str = this.detail;
        MainActivity mainActivity = this.activity;
        ApiResponseException apiException = this.error;
        switch (i) {
            case 0:
                String orDefault = mainActivity.getErrorMessage(apiException);
                mainActivity.showMessage(3, orDefault);
                mainActivity.showLoginRequired(orDefault, str);
                return;
            default:
                String orDefault2 = mainActivity.getErrorMessage(apiException);
                mainActivity.showMessage(3, orDefault2);
                mainActivity.showPhoneVerification(orDefault2, str);
                return;
        }
    }
}
