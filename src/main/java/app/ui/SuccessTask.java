/*
 * Cases 7 and 20 form a session check that runs off the UI thread. Case 7 requests /me, and on a
 * 401 with a stored refresh token it queues case 20 on the executor, which refreshes the tokens
 * and requests /me again. Each outcome is posted back through runOnUiThread as another
 * SuccessTask: 11 on success, 12 or 22 for a blocked member, 13 or 23 for an expired session, and
 * 14, 15 or 24 for the retry error. Cases 18 and 25 fetch home sections for MainTaskRunnable, and
 * the default case decides whether to schedule a refresh.
 */
package app.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import app.api2.ApiResponseException;
import app.api2.SessionStore;
import app.config.UserProfile;
import app.api2.ApiClient;
import app.api.HomeSections;
import app.api2.ApiError;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Runs one of several UI or background actions on the activity, selected by {@code action}.
 */
public final class SuccessTask implements Runnable {
    public final int action;
    /**
     * The activity that every action reads and updates.
     */
    public final MainActivity actor;

    public SuccessTask(MainActivity activity, int action) {
        this.action = action;
        this.actor = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.actor;
        switch (action) {
            case 0:
                {
                    activity.showMessage(3, "\u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc \u0644\u06cc\u0646\u06a9 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                    return;
                }
            case 1:
                {
                    // The overlay may be null, and in that case nothing happens.
                    View loadingOverlay = activity.loadingOverlay;
                    if (loadingOverlay != null) {
                        loadingOverlay.setVisibility(View.GONE);
                    }
                    return;
                }
            case 2:
                {
                    activity.showMessage(3, "\u062b\u0628\u062a \u06af\u0632\u0627\u0631\u0634 \u067e\u06cc\u0627\u0645 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                    return;
                }
            case 3:
                {
                    View overlayFrame = activity.overlayFrame;
                    // The overlay is hidden, and isSettingsOpen cleared, only when none of the
                    // four activity flags is set; otherwise both stay as they are.
                    if (overlayFrame != null && !activity.isLoading2 && !activity.dragDisabled && !activity.isLoading3 && !activity.filterPanelOpen) {
                        activity.isSettingsOpen = false;
                        overlayFrame.setVisibility(View.GONE);
                    }
                    return;
                }
            case 4:
                {
                    activity.showMessage(2, "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u067e\u06cc\u0627\u0645\u200c\u0631\u0633\u0627\u0646\u06cc \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.");
                    // After the success message, messaging settings are reloaded with false.
                    activity.loadMessagingSettings(false);
                    return;
                }
            case 5:
                {
                    activity.showMessage(3, "\u0630\u062e\u06cc\u0631\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u067e\u06cc\u0627\u0645\u200c\u0631\u0633\u0627\u0646\u06cc \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                    return;
                }
            case 6:
                {
                    activity.reloadPage();
                    return;
                }
            case 7:
                {
                    try {
                        // The member object comes from the /me response and is parsed through
                        // UserProfile. A null member leaves memberActive false.
                        JSONObject member = UserProfile.parse(((ApiClient) activity.apiClient3.client).get("/me").data.optJSONObject("member")).data;
                        // A member without an active field counts as inactive.
                        activity.memberActive = member != null && member.optBoolean("active", false);
                        activity.runOnUiThread(new SuccessTask(activity, 11));
                    } catch (ApiResponseException e) {
                        int status = e.statusCode;
                        if (status == 401) {
                            SessionStore session = activity.session;
                            // An expired access token is renewed with the stored refresh token when there is one.
                            if (session != null && !session.getSessionOrEmpty().refreshToken.isEmpty()) {
                                // The refresh goes to the executor, not the UI thread, because
                                // case 20 calls the client. The return skips the session clearing
                                // below.
                                activity.executor.execute(new SuccessTask(activity, 20));
                                return;
                            }
                        }
                        ApiError body = e.error;
                        // The blocked check comes first, so a blocked member wins over a plain
                        // 401. A null error body compares "", which never equals member_blocked.
                        if ("member_blocked".equals(body != null ? body.code : "")) {
                            SessionStore session = activity.session;
                            if (session != null) {
                                // The session is cleared with its current generation for a blocked
                                // member and for a 401 without a refresh token.
                                session.clearSession(session.getGeneration());
                            }
                            activity.runOnUiThread(new SuccessTask(activity, 12));
                        } else if (status == 401) {
                            SessionStore session = activity.session;
                            if (session != null) {
                                session.clearSession(session.getGeneration());
                            }
                            activity.runOnUiThread(new SuccessTask(activity, 13));
                        } else {
                            // Any other status, such as 500, keeps the session and shows the retry
                            // error.
                            activity.runOnUiThread(new SuccessTask(activity, 14));
                        }
                    } catch (Exception e) {
                        // Failures that are not ApiResponseException leave the session untouched and end
                        // in the retry error of case 15.
                        activity.runOnUiThread(new SuccessTask(activity, 15));
                    }
                    return;
                }
            case 8:
                {
                    activity.showMessage(1, "\u062e\u0631\u0648\u062c \u0646\u0634\u0633\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                    return;
                }
            case 9:
                {
                    // 17 is Gravity.CENTER, so the status block is centred on screen.
                    activity.statusContainer.setGravity(17);
                    // The content is cleared and the top bar, bottom navigation, search bar, back
                    // button and header are hidden, leaving only the status block.
                    activity.clearContent();
                    activity.setTopBarHidden(true);
                    activity.setBottomNavHidden(true);
                    activity.setSearchBarVisible(false);
                    activity.setBackButtonVisible(false);
                    activity.setHeaderTitle(null);
                    ViewGroup actionContainer = activity.actionContainer;
                    if (actionContainer != null) {
                        actionContainer.removeAllViews();
                        activity.actionContainer.setVisibility(View.GONE);
                    }
                    activity.statusTitle.setText("\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f");
                    activity.statusMessage.setText("\u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0648\u0644\u06cc\u0647 \u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f. \u06a9\u0645\u06cc \u0628\u0639\u062f \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                    // Loading is hidden and the status spinner removed, so only the texts and the
                    // two buttons stay visible.
                    activity.hideLoading();
                    activity.setStatusVisible(true);
                    activity.statusProgress.setVisibility(View.GONE);
                    // The two status buttons are bound to ActivityClickListener actions 27 and 28.
                    MainActivity.bindButton(activity.primaryButton, "\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f", new ActivityClickListener(activity, 27));
                    MainActivity.bindButton(activity.secondaryButton, "\u062a\u0645\u0627\u0633 \u0628\u0627 \u0645\u0627", new ActivityClickListener(activity, 28));
                    return;
                }
            case 10:
                {
                    // Scrolls so scrollTarget sits dp(58) below the top, clamped at 0; if dp(58)
                    // is 174 and the target top is 300, the scroll goes to 126.
                    int max = Math.max(0, activity.scrollTarget.getTop() - activity.dp(58));
                    activity.scrollView.smoothScrollTo(0, max);
                    return;
                }
            case 11:
                // Reached after a successful /me call in case 7 or case 20.
                MainActivity.refreshActivity(activity);
                return;
            case 12:
                {
                    activity.showAccountSuspended();
                    return;
                }
            case 13:
                {
                    activity.showAlert("\u0646\u0634\u0633\u062a \u0634\u0645\u0627 \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647 \u0627\u0633\u062a. \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.", "");
                    return;
                }
            case 14:
                {
                    activity.showRetryError();
                    return;
                }
            case 15:
                {
                    activity.showRetryError();
                    return;
                }
            case 16:
                // Alpha and translation are reset along with visibility, so the next drawer
                // opening starts from a neutral state.
                activity.drawerOverlay.setVisibility(View.GONE);
                activity.drawerOverlay.setAlpha(1.0f);
                activity.drawerPanel.setTranslationX(0.0f);
                activity.isActive = false;
                return;
            case 17:
                {
                    activity.updatePlaybackProgress();
                    MediaPlayer mediaPlayer = activity.mediaPlayer;
                    // historyStore is posted again after 500 ms only while a prepared player is
                    // playing, so the repeating updates stop once playback stops.
                    if (mediaPlayer != null && activity.playerPrepared && mediaPlayer.isPlaying()) {
                        activity.uiHandler.postDelayed(activity.historyStore, 500L);
                    }
                    return;
                }
            case 18:
                {
                    try {
                        // Unlike case 25, a failure here is swallowed and nothing is posted.
                        HomeSections client = activity.apiClient3.getHome();
                        activity.runOnUiThread(new MainTaskRunnable(activity, client, 1));
                    } catch (Exception e) {
                    }
                    return;
                }
            case 19:
                {
                    activity.showMessage(2, "\u062b\u0628\u062a \u0646\u0627\u0645 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f.");
                    activity.loadSupportPage();
                    return;
                }
            case 20:
                {
                    try {
                        // The refreshed tokens are saved before /me is requested. An ApiResponseException
                        // from either call is handled below.
                        HomeSections.saveTokens(((ApiClient) activity.apiClient3.client).refreshTokens().data.optJSONObject("tokens"));
                        JSONObject member = UserProfile.parse(((ApiClient) activity.apiClient3.client).get("/me").data.optJSONObject("member")).data;
                        activity.memberActive = member != null && member.optBoolean("active", false);
                        activity.runOnUiThread(new SuccessTask(activity, 11));
                    } catch (ApiResponseException e) {
                        // Unlike case 7, every ApiResponseException clears the session, whatever its
                        // status. A failed refresh therefore always signs the user out.
                        SessionStore session = activity.session;
                        if (session != null) {
                            session.clearSession(session.getGeneration());
                        }
                        ApiError body = e.error;
                        if ("member_blocked".equals(body != null ? body.code : "")) {
                            activity.runOnUiThread(new SuccessTask(activity, 22));
                        } else {
                            activity.runOnUiThread(new SuccessTask(activity, 23));
                        }
                    } catch (Exception e) {
                        // Failures that are not ApiResponseException keep the session and show the retry
                        // error.
                        activity.runOnUiThread(new SuccessTask(activity, 24));
                    }
                    return;
                }
            case 21:
                {
                    activity.showMessage(2, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0631\u062f. \u0644\u0637\u0641\u0627 \u0628\u0627 \u0631\u0645\u0632 \u062c\u062f\u06cc\u062f \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.");
                    // The same text is shown both as a message and as an alert.
                    activity.showAlert("\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0631\u062f. \u0644\u0637\u0641\u0627 \u0628\u0627 \u0631\u0645\u0632 \u062c\u062f\u06cc\u062f \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.", "");
                    return;
                }
            case 22:
                {
                    // Blocked-member result of the token refresh path, handled the same way as
                    // case 12.
                    activity.showAccountSuspended();
                    return;
                }
            case 23:
                {
                    // Expired-session result of the refresh path, showing the same alert as case
                    // 13.
                    activity.showAlert("\u0646\u0634\u0633\u062a \u0634\u0645\u0627 \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647 \u0627\u0633\u062a. \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.", "");
                    return;
                }
            case 24:
                {
                    // Retry result of the refresh path, handled the same way as cases 14 and 15.
                    activity.showRetryError();
                    return;
                }
            case 25:
                {
                    try {
                        HomeSections client = activity.apiClient3.getHome();
                        activity.runOnUiThread(new MainTaskRunnable(activity, client, 0));
                    } catch (Exception e) {
                        // When the client cannot be created, ActivityActionTask 29 is posted to the UI
                        // thread.
                        activity.runOnUiThread(new ActivityActionTask(activity, 29));
                    }
                    return;
                }
            case 26:
                {
                    activity.openSection("comments");
                    return;
                }
            case 27:
                {
                    activity.openSection("lists");
                    return;
                }
            default:
                // refreshQueued is cleared first, whether or not a new refresh is scheduled.
                activity.refreshQueued = false;
                if (activity.pendingRefresh != null && !activity.isRefreshBlocked()) {
                    SessionStore session = activity.session;
                    // A missing session counts as allowed; an existing session must hold an access
                    // token before the 300 ms refresh is scheduled.
                    if (session == null || session.hasAccessToken()) {
                        activity.scheduleRefresh(300L);
                    }
                }
                return;
        }
    }
}
