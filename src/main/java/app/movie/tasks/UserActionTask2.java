/*
 * Runs one of four blocking API calls for MainActivity, chosen by action, and posts the outcome to
 * the UI thread. Code 0 loads requests, 1 sets following, 2 loads notifications, and any other
 * code toggles a list like. Each branch posts a success Runnable, a server-error Runnable built
 * from errorMessage, or a fallback Runnable for any other failure. The like toggle also patches
 * the cached list details on the UI thread before its success step runs. The API calls run on the
 * calling thread.
 */
package app.movie.tasks;

import app.api2.ApiPayload;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserActionTask2 implements Runnable {

    public final int action;
    public final MainActivity activity;
    /**
     * Target id passed to every API call.
     */
    public final int id;
    /**
     * Its meaning differs by code: 0 and 2 pass it through to the UI steps, 1 sends it as the
     * follow value, and for the like toggle it is the current liked state, so the request sends
     * its inverse.
     */
    public final boolean flag;

    /**
     * The parameter order (id, action, activity, flag) differs from the field order, so callers
     * must pass the id first.
     */
    public UserActionTask2(int id, int action, MainActivity activity, boolean flag) {
        this.action = action;
        this.activity = activity;
        this.id = id;
        this.flag = flag;
    }

    @Override
    public final void run() {
        String str;
        switch (this.action) {
            case 0: {
                MainActivity mainActivity = this.activity;
                int id = this.id;
                boolean flag = this.flag;
                try {
                    ApiPayload requests = mainActivity.api.getRequests(id);
                    // When data is null, the empty object has no items, so an empty array is
                    // posted without touching requests.data. Otherwise the items array is used, or
                    // an empty one if it is absent.
                    mainActivity.runOnUiThread(new ResultUpdateTask(mainActivity, (requests.data != null ? requests.data : new JSONObject()).optJSONArray("items") != null ? requests.data.optJSONArray("items") : new JSONArray(), requests, flag, 1));
                    return;
                } catch (ApiResponseException e) {
                    str = mainActivity.errorMessage(e);
                    mainActivity.runOnUiThread(new ErrorCallbackTask(mainActivity, 1, str, flag));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new MainActivityTask(mainActivity, flag, 1));
                    return;
                }
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                int id = this.id;
                boolean flag = this.flag;
                try {
                    // Unlike the like toggle, this sends flag unchanged.
                    ApiPayload following = mainActivity.api.setFollowing(id, flag);
                    JSONObject data = following.data != null ? following.data : new JSONObject();
                    mainActivity.runOnUiThread(new ActionTask4(mainActivity, data, 8));
                    return;
                } catch (ApiResponseException e) {
                    str = mainActivity.errorMessage(e);
                    mainActivity.runOnUiThread(new MainTask(6, str, mainActivity));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new MainActivityTask3(mainActivity, 27));
                    return;
                }
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                int id = this.id;
                boolean flag = this.flag;
                try {
                    ApiPayload notifications = mainActivity.api.getNotifications(id, 20);
                    JSONObject data = notifications.data != null ? notifications.data : new JSONObject();
                    mainActivity.runOnUiThread(new ResultUpdateTask(mainActivity, data, notifications, flag, 3));
                    return;
                } catch (ApiResponseException e) {
                    str = mainActivity.errorMessage(e);
                    mainActivity.runOnUiThread(new ErrorCallbackTask(mainActivity, 3, str, flag));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new MainActivityTask(mainActivity, flag, 4));
                    return;
                }
            }
            default: {
                MainActivity mainActivity = this.activity;
                int id = this.id;
                boolean flag = this.flag;
                try {
                    // flag holds the current liked state, so !flag requests the opposite.
                    ApiPayload listLiked = mainActivity.api.setListLiked(id, !flag);
                    JSONObject result = listLiked.data != null ? listLiked.data : new JSONObject();
                    // The cached list details are changed on the UI thread just before the UI
                    // step runs; both branches run the same action.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If no list details are cached, nothing is patched, but the success
                            // step still runs.
                            JSONObject listDetails = mainActivity.listDetails;
                            JSONObject list = listDetails == null ? null : listDetails.optJSONObject("list");
                            if (list != null) {
                                try {
                                    // is_liked falls back to !flag when the response omits it.
                                    // likes_count comes from the response, else the cached value,
                                    // else 0, and is clamped to at least 0; for example, a
                                    // response count of -1 is stored as 0.
                                    list.put("is_liked", result.optBoolean("is_liked", !flag));
                                    list.put("likes_count", Math.max(0, result.optInt("likes_count", list.optInt("likes_count", 0))));
                                } catch (JSONException e) {
                                    // A failed put runs UI code 4 directly, since this already
                                    // runs on the UI thread, and skips the success step.
                                    new UiUpdateTask(mainActivity, 4).run();
                                    return;
                                }
                            }
                            new MainActivityTask(mainActivity, flag, 3).run();
                        }
                    });
                    return;
                } catch (ApiResponseException e) {
                    str = mainActivity.errorMessage(e);
                    // Server errors reuse MainTask code 25 to show the list-like failure message.
                    mainActivity.runOnUiThread(new MainTask(25, str, mainActivity));
                    return;
                } catch (Exception e) {
                    // Network failures land here; JSON errors from put are handled on the UI thread.
                    mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 4));
                    return;
                }
            }
        }
    }
}
