/*
 * Performs one user action off the UI thread, chosen by mode, then posts the result or a failure
 * to the UI thread. Mode 0 toggles a like, mode 1 toggles a save, mode 2 toggles a block and
 * reloads the profile, and the default mode sets the block state directly.
 */
package app.ui;

import app.api2.ApiClient;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class UserActionTask implements Runnable {
  public final MainActivity activity; public final JSONObject profile; public final boolean enabled; public final int uid; public final int mode;

  public UserActionTask(int uid, int mode, MainActivity activity, JSONObject profile, boolean enabled) {
    this.activity = activity; this.profile = profile; this.enabled = enabled; this.uid = uid; this.mode = mode;
  }

  @Override public void run() {
    final MainActivity ui = activity; final JSONObject user = profile; final boolean active = enabled; final int id = uid;
    switch (mode) {
      case 0:
        try {
          // The request sends the opposite of active, which flips the current state.
          JSONObject like = ((ApiClient) activity.apiClient3.client).setLikedOrSaved("liked", id, !active).data;
          activity.runOnUiThread(new ActionResultRunnable(ui, user, like, active)); } catch (Exception e) { activity.runOnUiThread(new ActivityActionTask2(ui, 24)); }
        break;
      case 1:
        try {
          ((ApiClient) activity.apiClient3.client).setLikedOrSaved("saved", id, !active);
          // The save response is not read; only success or failure reaches the UI.
          activity.runOnUiThread(new UiActionTask(ui, user, active, 0)); } catch (Exception e) { activity.runOnUiThread(new ActivityActionTask2(ui, 12)); }
        break;
      case 2:
        try {
          activity.apiClient3.setBlocked(id, !active);
          // After the block change the profile is fetched again by id and username. An empty
          // object is posted when no data comes back.
          JSONObject data = activity.apiClient3.fetchProfile(id, user.optString("username", "")).data;
          activity.runOnUiThread(new UiActionTask(ui, data == null ? new JSONObject() : data, active, 1)); } catch (ApiResponseException exc) { String err = activity.buildErrorMessage(exc); activity.runOnUiThread(new ErrorRunnable(ui, err, 7)); } catch (Exception e) { activity.runOnUiThread(new ActivityActionTask2(ui, 22)); }
        break;
      default:
        try {
          // Unlike mode 2, this passes active unchanged. The caller therefore supplies the target
          // block state, which also selects the error text.
          activity.apiClient3.setBlocked(id, active);
          activity.runOnUiThread(new UiActionTask(ui, active, user)); } catch (ApiResponseException exc) { String err = activity.getErrorMessage(exc, active ? "بلاک کردن کاربر ناموفق بود." : "رفع بلاک کاربر ناموفق بود."); activity.runOnUiThread(new ErrorRunnable(ui, err, 28)); } catch (Exception e) { activity.runOnUiThread(new ResultNotifier(3, ui, active)); }
        break;
    }
  }
}
