/*
 * Sends a PATCH to /me with profile changes and reports the outcome through runnables posted to
 * the UI thread, each carrying the session. The request only goes out while the session is active
 * and still belongs to the activity's current API object. Success posts code 4 with the response,
 * an API error posts code 5 with its message, and any other failure posts TaskRunnable code 9.
 */
package app.movie.tasks;

import java.io.IOException;

import app.api.TaskRunnable;
import app.api2.ApiClient;
import app.api2.ApiResponseException;
import app.task.ActionRunnable;
import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ProfileUpdateTask implements Runnable {
    private final MainActivity activity;
    private final String avatar;
    private final boolean changePassword;
    private final boolean changeUsername;
    private final String currentPassword;
    private final String gender;
    private final String newPassword;
    private final String newPasswordConfirm;
    private final TimedEntry session;
    private final String username;

    public ProfileUpdateTask(MainActivity activity, TimedEntry session, String gender, String avatar, boolean changeUsername, String username, boolean changePassword, String currentPassword, String newPassword, String newPasswordConfirm) {
        this.activity = activity;
        this.session = session;
        this.gender = gender;
        this.avatar = avatar;
        this.changeUsername = changeUsername;
        this.username = username;
        this.changePassword = changePassword;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.newPasswordConfirm = newPasswordConfirm;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // The payload is compared by reference. A stale session throws IOException, which
            // lands in the generic catch (code 9) before any request is built.
            if (!activity.isSessionActive(session) || session.payload != activity.api) {
                throw new IOException("Session changed");
            }
            JSONObject body = new JSONObject();
            // Gender and avatar are sent on every call, with the defaults "male" and "000.jpg".
            // Username and password fields are added only when their flags are set, so unchanged
            // settings are left out.
            body.put("gender", MainActivity.orDefault(gender, "male"));
            body.put("avatar", MainActivity.orDefault(avatar, "000.jpg"));
            if (changeUsername) {
                body.put("username", username);
            }
            if (changePassword) {
                body.put("current_password", currentPassword);
                body.put("new_password", newPassword);
                body.put("new_password_confirm", newPasswordConfirm);
            }
            // session.value is passed with the request, and a null data object becomes an empty
            // one so the success runnable never receives null.
            JSONObject response = ((ApiClient) session.payload.client).sendRequest("PATCH", "/me", body, true, true, null, session.value, null).data;
            if (response == null) {
                response = new JSONObject();
            }
            activity.runOnUiThread(new ActionRunnable(activity, session, response, 4));
        } catch (ApiResponseException e) {
            String errorMessage = activity.errorMessageOf(e);
            activity.runOnUiThread(new ActionRunnable(activity, session, errorMessage, 5));
        } catch (Exception unused) {
            activity.runOnUiThread(new TaskRunnable(activity, session, 9));
        }
    }
}
