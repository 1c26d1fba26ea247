/*
 * Reports a failed API call on the activity. It turns the error into a message, shows that message
 * as a toast, and then reopens a form with the message. The mode given at construction picks which
 * form is reopened, and the notice state is handed to it unchanged.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiResponseException;
import app.config.Notice;

public final class ErrorReportTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final ApiResponseException error;
    public final Notice state;

    public ErrorReportTask(MainActivity activity, ApiResponseException error, Notice state, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.error = error;
        this.state = state;
    }

    @Override
    public void run() {
        Notice state = this.state;
        MainActivity activity = this.activity;
        ApiResponseException error = this.error;
        switch (this.mode) {
            // Mode 0 reopens the verification form with the saved notice state.
            case 0:
                {
                    String message = activity.apiErrorMessage(error);
                    activity.showToast(3, message);
                    activity.showVerifyForm(state, message);
                    return;
                }
            // Every other mode reopens the reset-password form instead, with the same state and
            // message.
            default:
                {
                    String message = activity.apiErrorMessage(error);
                    activity.showToast(3, message);
                    activity.showResetPasswordForm(state, message);
                    return;
                }
        }
    }
}
