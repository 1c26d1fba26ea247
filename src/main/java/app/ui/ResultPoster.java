/*
 * Shows a result message and then reopens one of two forms, chosen by the action code: the code
 * verification form or the password reset form, each given the Notice. Codes 0 and 1 show a type 2
 * message and reopen the form with an empty error. Codes 2 and 3 reopen code verification, and
 * code 4 and any other value reopen password reset. In those cases the same fixed text is shown as
 * a type 3 message and passed to the form as its error. ActionTask action 12 posts codes 2 and 3.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import app.config.Notice;

public final class ResultPoster implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final Notice notice;

    public ResultPoster(MainActivity mainActivity, Notice notice, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.notice = notice;
    }

    @Override
    public final void run() {
        Notice notice = this.notice;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            // Code 0: a type 2 message, then the password reset form with no error text.
            case 0: {
                mainActivity.showMessage(2, "\u06A9\u062F \u0628\u0627\u0632\u06CC\u0627\u0628\u06CC \u0628\u0631\u0627\u06CC \u0634\u0645\u0627 \u067E\u06CC\u0627\u0645\u06A9 \u0634\u062F.");
                mainActivity.showPasswordResetForm(notice, "");
                return;
            }
            // Code 1: a type 2 message, then the code verification form with no error text.
            case 1: {
                mainActivity.showMessage(2, "\u06A9\u062F \u062A\u0627\u06CC\u06CC\u062F \u0628\u0631\u0627\u06CC \u0634\u0645\u0627 \u067E\u06CC\u0627\u0645\u06A9 \u0634\u062F.");
                mainActivity.showCodeVerification(notice, "");
                return;
            }
            // Code 2 is posted by ActionTask when registration returns an empty credential string.
            case 2: {
                mainActivity.showMessage(3, "\u062B\u0628\u062A \u0646\u0627\u0645 \u0627\u0646\u062C\u0627\u0645 \u0646\u0634\u062F. \u062F\u0648\u0628\u0627\u0631\u0647 \u062A\u0644\u0627\u0634 \u06A9\u0646\u06CC\u062F.");
                mainActivity.showCodeVerification(notice, "\u062B\u0628\u062A \u0646\u0627\u0645 \u0627\u0646\u062C\u0627\u0645 \u0646\u0634\u062F. \u062F\u0648\u0628\u0627\u0631\u0647 \u062A\u0644\u0627\u0634 \u06A9\u0646\u06CC\u062F.");
                return;
            }
            // Code 3 is posted by ActionTask for exceptions other than ApiResponseException; it
            // shares its text with the default branch.
            case 3: {
                mainActivity.showMessage(3, "\u0627\u0631\u062A\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062F. \u062F\u0648\u0628\u0627\u0631\u0647 \u062A\u0644\u0627\u0634 \u06A9\u0646\u06CC\u062F.");
                mainActivity.showCodeVerification(notice, "\u0627\u0631\u062A\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062F. \u062F\u0648\u0628\u0627\u0631\u0647 \u062A\u0644\u0627\u0634 \u06A9\u0646\u06CC\u062F.");
                return;
            }
            case 4: {
                mainActivity.showMessage(3, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062A\u063A\u06CC\u06CC\u0631 \u0646\u06A9\u0631\u062F. \u062F\u0648\u0628\u0627\u0631\u0647 \u062A\u0644\u0627\u0634 \u06A9\u0646\u06CC\u062F.");
                mainActivity.showPasswordResetForm(notice, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062A\u063A\u06CC\u06CC\u0631 \u0646\u06A9\u0631\u062F. \u062F\u0648\u0628\u0627\u0631\u0647 \u062A\u0644\u0627\u0634 \u06A9\u0646\u06CC\u062F.");
                return;
            }
            // Any code above 4 lands here: the same text as code 3, but shown on the password
            // reset form.
            default: {
                mainActivity.showMessage(3, "\u0627\u0631\u062A\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062F. \u062F\u0648\u0628\u0627\u0631\u0647 \u062A\u0644\u0627\u0634 \u06A9\u0646\u06CC\u062F.");
                mainActivity.showPasswordResetForm(notice, "\u0627\u0631\u062A\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062F. \u062F\u0648\u0628\u0627\u0631\u0647 \u062A\u0644\u0627\u0634 \u06A9\u0646\u06CC\u062F.");
                return;
            }
        }
    }
}
