package app.movie.tasks;

import java.io.IOException;

import app.api.TaskRunnable;
import app.api2.ApiClient;
import app.api2.ApiResponseException;
import app.task.ActionRunnable;
import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Sends PATCH /me with the profile edits and posts the outcome back through runOnUiThread.
 */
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

    public ProfileUpdateTask(MainActivity mainActivity, TimedEntry timedEntry, String str, String str2, boolean z, String str3, boolean z2, String str4, String str5, String str6) {
        this.activity = mainActivity;
        this.session = timedEntry;
        this.gender = str;
        this.avatar = str2;
        this.changeUsername = z;
        this.username = str3;
        this.changePassword = z2;
        this.currentPassword = str4;
        this.newPassword = str5;
        this.newPasswordConfirm = str6;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        TimedEntry timedEntry = this.session;
        String str = this.gender;
        String str2 = this.avatar;
        boolean z = this.changeUsername;
        String str3 = this.username;
        boolean z2 = this.changePassword;
        String str4 = this.currentPassword;
        String str5 = this.newPassword;
        String str6 = this.newPasswordConfirm;
        try {
            // Aborts if the session is no longer active or no longer holds the current api. The
            // IOException falls to the generic catch, so the UI gets task 9.
            if (!mainActivity.isSessionActive(timedEntry) || timedEntry.payload != mainActivity.api) {
                throw new IOException("Session changed");
            }
            JSONObject jSONObject = new JSONObject();
            // orDefault supplies "male" and "000.jpg" when no value is given.
            jSONObject.put("gender", MainActivity.orDefault(str, "male"));
            jSONObject.put("avatar", MainActivity.orDefault(str2, "000.jpg"));
            // username is sent only when it changes. The three password fields are sent together,
            // and only when the password changes.
            if (z) {
                jSONObject.put("username", str3);
            }
            if (z2) {
                jSONObject.put("current_password", str4);
                jSONObject.put("new_password", str5);
                jSONObject.put("new_password_confirm", str6);
            }
            JSONObject jSONObject2 = ((ApiClient) timedEntry.payload.client).sendRequest("PATCH", "/me", jSONObject, true, true, null, (String) timedEntry.value, null).data;
            // Null response data is passed on as an empty object.
            if (jSONObject2 == null) {
                jSONObject2 = new JSONObject();
            }
            mainActivity.runOnUiThread(new ActionRunnable(mainActivity, timedEntry, jSONObject2, 4));
        } catch (ApiResponseException e) {
            String errorMessage = mainActivity.errorMessageOf(e);
            mainActivity.runOnUiThread(new ActionRunnable(mainActivity, timedEntry, errorMessage, 5));
        } catch (Exception unused) {
            mainActivity.runOnUiThread(new TaskRunnable(mainActivity, timedEntry, 9));
        }
    }
}
