/*
 * Builds the profile JSON and sends PATCH /me through the ApiClient held by apiClient3, on the
 * thread that runs it. It then posts one of three UI tasks: ActionTask2 mode 18 with the returned
 * data, ErrorRunnable mode 16 with a message built from an ApiResponseException, or ActionRunnable
 * mode 4 for any other failure, JSONException included.
 */
package app.ui;

import app.api2.ApiClient;
import app.api2.ApiPayload;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Sends a profile update (PATCH /me) in the background.
 */
public final class ProfileUpdateTask implements Runnable {
    public final MainActivity activity;
    public final String gender;
    public final String avatar;
    public final boolean changeUsername;
    public final String username;
    public final boolean changePassword;
    public final String currentPassword;
    public final String newPassword;
    public final String newPasswordConfirm;

    public ProfileUpdateTask(MainActivity activity, String gender, String avatar, boolean changeUsername, String username, boolean changePassword, String currentPassword, String newPassword, String newPasswordConfirm) {
        this.activity = activity;
        this.gender = gender;
        this.avatar = avatar;
        this.changeUsername = changeUsername;
        this.username = username;
        this.changePassword = changePassword;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.newPasswordConfirm = newPasswordConfirm;
    }

    @Override
    public final void run() {
        JSONObject payload;
        try {
            // gender and avatar are always sent, with "male" and "000.jpg" as the fallbacks given
            // to firstNonEmpty. username and the three password fields are added only when their
            // flags are set.
            payload = new JSONObject().put("gender", MainActivity.firstNonEmpty(gender, "male")).put("avatar", MainActivity.firstNonEmpty(avatar, "000.jpg"));
            if (changeUsername) payload.put("username", username);
            if (changePassword) payload.put("current_password", currentPassword).put("new_password", newPassword).put("new_password_confirm", newPasswordConfirm);
            ApiPayload response = ((ApiClient) activity.apiClient3.client).request("PATCH", "/me", payload == null ? new JSONObject() : payload, true, true);
            // A response without data becomes an empty object, so ActionTask2 never receives null.
            JSONObject updated = response.data == null ? new JSONObject() : response.data;
            activity.runOnUiThread(new ActionTask2(activity, updated, 18));
        } catch (ApiResponseException e) {
            final String message = activity.buildErrorMessage(e);
            activity.runOnUiThread(new ErrorRunnable(activity, message, 16));
        } catch (Exception e) {
            activity.runOnUiThread(new ActionRunnable(activity, 4));
        }
    }
}
