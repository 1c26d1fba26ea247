/*
 * Runs one of two account API calls, chosen by actionType, and posts each outcome as a UI task
 * through the activity's runOnUiThread. Action 0 is login: the three string arguments are the
 * username, the password and a saved token. Action 1 creates a list from a title, a description
 * and an id. Any other actionType skips the network and shows an error payload built from the raw
 * arguments.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;

import app.api.LoginResult;
import app.api2.ApiError;
import app.api2.ApiResponseException;
import app.account.AccountInfo;

public final class BackgroundActionTask implements Runnable {
    public final int actionType;
    public final MainActivity activity;
    public final String arg1;
    public final String arg2;
    public final String arg3;

    public BackgroundActionTask(int actionType, String arg1, String arg2, String arg3, MainActivity activity) {
        this.actionType = actionType;
        this.activity = activity;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        switch (actionType) {
            case 0: {
                final MainActivity activity = this.activity;
                String username = arg1;
                final String password = arg2;
                String savedTokenArg = arg3;
                try {
                    final LoginResult payload = activity.api.login(username, password);
                    // Login counts as complete only when both returned tokens are non-empty.
                    // Otherwise the task posts MainTask mode 17 instead of the success task.
                    boolean complete = !payload.tokens.first.isEmpty()
                            && !payload.tokens.second.isEmpty();
                    if (complete) {
                        final AccountInfo account = activity.accounts.currentAccount();
                        // The success task runs only when the current account already holds the
                        // returned access token. A mismatch ends the action with no UI update.
                        if (account.accessToken.equals(payload.tokens.first)) {
                            activity.runOnUiThread(new DownloadsTask(activity, payload, account, "ورود با موفقیت انجام شد.", 3));
                        }
                    } else {
                        activity.runOnUiThread(new MainTask(17, username, activity));
                    }
                } catch (ApiResponseException error) {
                    ApiError apiError = error.error;
                    // A response exception with no error body yields an empty code, so it goes to
                    // the ErrorTask branch instead of the blocked-member path.
                    String code = apiError == null ? "" : apiError.code;
                    if ("member_blocked".equals(code)) {
                        // Mode 16 is shown only when handleBlocked returns true for the saved
                        // token from arg3; otherwise nothing is shown.
                        if (activity.accounts.handleBlocked(savedTokenArg)) {
                            activity.runOnUiThread(new MainActionRunnable(activity, 16));
                        }
                    } else {
                        activity.runOnUiThread(new ErrorTask(activity, error, username, 0));
                    }
                } catch (Exception error) {
                    activity.runOnUiThread(new MainTask(18, username, activity));
                }
                break;
            }
            case 1:{
                MainActivity activity = this.activity;
                String title = arg1;
                String description = arg2;
                String id = arg3;
                try {
                    activity.api.createList(title, description, id);
                    activity.runOnUiThread(new UiUpdateTask(activity, 9));
                } catch (ApiResponseException error) {
                    // API failures are turned into message text by the activity; any other
                    // exception skips that and posts UI update mode 10.
                    final String message = activity.errorMessage(error);
                    activity.runOnUiThread(new MainTask(26, message, activity));
                } catch (Exception error) {
                    activity.runOnUiThread(new UiUpdateTask(activity, 10));
                }
                break;
            }
            default:
                MainActivity activity = this.activity;
                // The two booleans and the empty item array are passed as given; the message text
                // reports that fetching data failed.
                activity.showErrorPayload(MainActivity.buildErrorPayload(arg1, arg2, arg3, false, true, "دریافت اطلاعات ناموفق بود.", new JSONArray()));
        }
    }
}
