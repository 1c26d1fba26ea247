/*
 * UI runnable that shows a toast and then opens either the recovery step or the verification step
 * with the stored Notice; mode picks the step and a fixed message. Modes 0 and 1 use toast kind 2
 * and pass an empty string as the step's second argument. Every other mode uses toast kind 3 and
 * passes the toast's text there too.
 */
package app.movie.tasks;

import app.config.Notice;

import net.dorrorel.movie.MainActivity;

public final class ShowResultTask implements Runnable {

    public final int mode;

    public final MainActivity activity;
    public final Notice result;

    public ShowResultTask(MainActivity activity, Notice result, int n) {
        this.mode = n;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Modes 0, 4 and default open the recovery step, and modes 1 to 3 open the
            // verification step.
            case 0:
                Notice result = this.result;
                activity.showToast(2, "\u06a9\u062f \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u067e\u06cc\u0627\u0645\u06a9 \u0634\u062f.");
                activity.showRecoveryStep(result, "");
                return;

            case 1:
                Notice result1 = this.result;
                activity.showToast(2, "\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u067e\u06cc\u0627\u0645\u06a9 \u0634\u062f.");
                activity.showVerificationStep(result1, "");
                return;
            case 2:
                Notice result2 = this.result;
                activity.showToast(3, "\u062b\u0628\u062a \u0646\u0627\u0645 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                // The toast and the step receive the same literal, so a change to one must be
                // copied to the other for them to match.
                activity.showVerificationStep(result2, "\u062b\u0628\u062a \u0646\u0627\u0645 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                return;
            case 3:
                // Mode 3 and the default case share one message but open different steps.
                Notice result3 = this.result;
                activity.showToast(3, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                activity.showVerificationStep(result3, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                return;
            case 4:
                Notice result4 = this.result;
                activity.showToast(3, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062a\u063a\u06cc\u06cc\u0631 \u0646\u06a9\u0631\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                activity.showRecoveryStep(result4, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062a\u063a\u06cc\u06cc\u0631 \u0646\u06a9\u0631\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                return;
            default:
                Notice result5 = this.result;
                activity.showToast(3, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                activity.showRecoveryStep(result5, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                return;
        }
    }
}
