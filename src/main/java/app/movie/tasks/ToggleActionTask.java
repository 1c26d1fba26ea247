/*
 * Background task that sends one user action to the API and posts a follow-up to the UI thread.
 * Mode 0 toggles a liked reaction and mode 1 a saved reaction. Mode 2 changes a user's block state
 * and reloads the profile. Any other mode sets block state without a reload. Position is the first
 * argument to each API call, and flag is the current state; modes 0 to 2 send its inverse. Each
 * mode posts its own failure Runnable.
 */
package app.movie.tasks;

import app.api2.ApiClient;
import app.api2.ApiPayload;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ToggleActionTask implements Runnable {
    public final int mode;
    public final int position;
    public final boolean flag;
    public final JSONObject item;
    public final MainActivity activity;
    @Override
    public final void run() {
        switch (mode) {
            case 0: {

                try {
                    // The liked reaction is set to the opposite of flag, and the response data
                    // goes to ResultUpdateTask mode 0, which updates the like count and liked
                    // state.
                    final ApiPayload response = ((ApiClient) this.activity.api.client).setReaction(this.position, "liked", !this.flag);
                    final JSONObject state = response.data;
                    final app.movie.tasks.ResultUpdateTask action = new app.movie.tasks.ResultUpdateTask(this.activity, this.item, this.flag, state, 0);
                    this.activity.runOnUiThread(action);
                } catch (Exception e) {
                    this.activity.runOnUiThread(new app.movie.tasks.MainActivityTask3(this.activity, 14));
                }
                break;
            }
            case 1: {
                try {
                    ((ApiClient) this.activity.api.client).setReaction(this.position, "saved", !this.flag);
                    final app.movie.tasks.UserActionTask action = new app.movie.tasks.UserActionTask(this.activity, this.item, this.flag, 0);
                    this.activity.runOnUiThread(action);
                } catch (Exception e) {
                    this.activity.runOnUiThread(new app.movie.tasks.MainActivityTask3(this.activity, 16));
                }
                break;
            }
            case 2: {

                try {
                    // the API calls throw ApiResponseException without declaring it
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    // Block state is inverted first, then the profile is fetched again by position
                    // and the item's username, so the UI receives the profile after the change.
                    this.activity.api.setUserBlocked(this.position, !this.flag);
                    final ApiPayload response = this.activity.api.fetchUserProfile(this.position, this.item.optString("username", ""));
                    // A null data object is replaced by an empty JSONObject before it reaches
                    // UserActionTask.
                    final JSONObject data = response.data != null ? (JSONObject)response.data : new JSONObject();
                    final app.movie.tasks.UserActionTask action = new app.movie.tasks.UserActionTask(this.activity, data, this.flag, 1);
                    this.activity.runOnUiThread(action);
                } catch (ApiResponseException apiError) {
                    final String message = this.activity.apiErrorMessage(apiError);
                    final app.movie.tasks.MainTask action = new app.movie.tasks.MainTask(19, message, this.activity);
                    this.activity.runOnUiThread(action);
                } catch (Exception e) {
                    this.activity.runOnUiThread(new app.movie.tasks.MainActionRunnable(this.activity, 17));
                }
                break;
            }
            default: {

                try {
                    // the API call throws ApiResponseException without declaring it
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    // Unlike mode 2, flag is sent as is and no profile is fetched. Flag true means
                    // a block request, which selects the block-failure text as the fallback.
                    this.activity.api.setUserBlocked(this.position, this.flag);
                    final app.movie.tasks.UserActionTask action = new app.movie.tasks.UserActionTask(this.activity, this.flag, this.item);
                    this.activity.runOnUiThread(action);
                } catch (ApiResponseException apiError) {
                    final String message = this.activity.apiErrorMessageOr(apiError, flag ? "بلاک کردن کاربر ناموفق بود." : "رفع بلاک کاربر ناموفق بود.");
                    final app.movie.tasks.MainTask action = new app.movie.tasks.MainTask(27, message, this.activity);
                    this.activity.runOnUiThread(action);
                } catch (Exception e) {
                    // Non-API failures post MainActivityTask with the same flag, so it knows
                    // whether a block or an unblock failed.
                    this.activity.runOnUiThread(new app.movie.tasks.MainActivityTask(this.activity, flag, 5));
                }
                break;
            }
        }
    }

    public ToggleActionTask(int i, int i2, MainActivity mainActivity, JSONObject jSONObject, boolean z) {
        mode = i2;
        this.position = i;
        this.activity = mainActivity;
        this.flag = z;
        this.item = jSONObject;
    }
}
