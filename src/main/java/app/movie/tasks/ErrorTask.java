/*
 * Turns an API error into a reaction on the activity, chosen by a kind code: a session error, a
 * signup error, or a session-expiry check. The three-argument constructor always uses kind 2,
 * which lands in the default branch.
 */
package app.movie.tasks;

import app.api2.ApiError;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

public final class ErrorTask implements Runnable {
    public final MainActivity activity;
    public final ApiResponseException error;
    public final int kind;
    public final String sessionKey;

    public ErrorTask(MainActivity mainActivity, ApiResponseException apiResponseException, String sessionKey, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.error = apiResponseException;
        this.sessionKey = sessionKey;
    }

    public ErrorTask(MainActivity mainActivity, String sessionKey, ApiResponseException apiResponseException) {
        this.kind = 2;
        this.activity = mainActivity;
        this.sessionKey = sessionKey;
        this.error = apiResponseException;
    }

    @Override
    public final void run() {
        String sessionKey = this.sessionKey;
        ApiResponseException apiResponseException = this.error;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 show the same text in two places: as a level-3 message and in the
                // session or signup error view keyed by sessionKey.
                String message = mainActivity.messageFor(apiResponseException);
                mainActivity.showMessage(3, message);
                mainActivity.showSessionError(message, sessionKey);
                return;
            case 1:
                String errorText = mainActivity.messageFor(apiResponseException);
                mainActivity.showMessage(3, errorText);
                mainActivity.showSignupError(errorText, sessionKey);
                return;
            default:
                // With no access token and an empty refresh token the session cannot be renewed,
                // so the user goes to the session error view with an empty key.
                if (!mainActivity.session.hasAccessToken() && mainActivity.session.getSessionOrEmpty().refreshToken.isEmpty()) {
                    ApiError client = apiResponseException.error;
                    // Only a 403 whose error code is member_blocked gets the blocked-account text.
                    // A null error body compares as an empty code and gets the expiry text.
                    if ("member_blocked".equals(client == null ? "" : client.code) && apiResponseException.statusCode == 403) {
                        String blockedMessage = MainActivity.chooseMessage("حساب کاربری شما مسدود شده است.", "حساب کاربری شما مسدود شده است.");
                        mainActivity.showMessage(3, blockedMessage);
                        mainActivity.showSessionError(blockedMessage, "");
                        return;
                    }
                    mainActivity.showSessionError("نشست شما منقضی شده است. لطفا دوباره وارد شوید.", "");
                    return;
                } else if (sessionKey.equals(mainActivity.session.getSessionKey())) {
                    mainActivity.reloadSession();
                    return;
                } else {
                    return;
                }
        }
    }
}
