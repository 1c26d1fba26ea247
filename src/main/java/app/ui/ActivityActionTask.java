/*
 * Runs one of many numbered actions against the MainActivity it holds, with the action code fixed
 * at construction choosing the case. The network cases call the activity's API client and use an
 * empty JSONObject when the response data is null. They post either the result or an error state
 * back through runOnUiThread, so those cases can run on a worker thread. Those posts go to
 * ActivityActionTask2, ActionTask2, ErrorRunnable, UiTask or ActionRunnable, and each one's
 * numeric argument selects its behaviour. The other cases call activity methods or touch download
 * folders directly, and any code outside 0 to 28 shows the home-page failure screen.
 */
package app.ui;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import app.api2.ApiClient;
import app.api2.ApiError;
import app.account.AccountData;
import app.downloads.queue.DownloadLog;
import app.api2.ApiResponseException;
import app.api2.ApiPayload;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Immutable pairing of an activity and an action code; each call to run performs exactly one case
 * and returns.
 */
public final class ActivityActionTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public ActivityActionTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // i has two uses: it is the messaging-disabled flag in case 2 and the file index in case
        // 15, and both uses need it to start at zero.
        int i = 0;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                // Cases 0 and 1 differ only in the ordering key passed first, "latest" or "top";
                // both reuse the current search text and request page 1.
                mainActivity.loadUserList("latest", mainActivity.searchQuery6, 1, false, true, false);
                return;
            case 1:
                mainActivity.loadUserList("top", mainActivity.searchQuery6, 1, false, true, false);
                return;
            case 2:
                try {
                    // Fetches 20 conversations. The pagination object from meta is copied into
                    // data under "pagination", so ActionTask2 mode 2 gets the conversations and
                    // the paging in one object.
                    ApiPayload conversations = mainActivity.apiClient3.getConversations(20);
                    JSONObject data = conversations.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    MainActivity.putObject("pagination", data, conversations.meta.optJSONObject("pagination"));
                    mainActivity.runOnUiThread(new ActionTask2(mainActivity, data, 2));
                    return;
                } catch (ApiResponseException e) {
                    String errorMessage = mainActivity.getErrorMessage(e, "دریافت گفتگوها ناموفق بود.");
                    ApiError apiClient = e.error;
                    // The flag is true only when the exception carries a response whose baseUrl
                    // code equals "messaging_disabled".
                    if (apiClient != null && "messaging_disabled".equals(apiClient.code)) {
                        i = 1;
                    }
                    // ActivityTaskRunnable takes a boolean, so the int flag is turned into one
                    // here: i == 1 gives true.
                    mainActivity.runOnUiThread(new ActivityTaskRunnable(mainActivity, i != 0, errorMessage));
                    return;
                } catch (Exception e) {
                    // Failures other than ApiResponseException show the generic conversation error state
                    // from case 16.
                    mainActivity.runOnUiThread(new ActivityActionTask(mainActivity, 16));
                    return;
                }
            case 3:
                try {
                    // Requests a single conversation only to read unread_count. A missing field
                    // gives 0, and Math.max turns a negative count such as -3 into 0. On failure
                    // the catch returns without posting anything.
                    JSONObject data = mainActivity.apiClient3.getConversations(1).data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    int unreadCount = Math.max(0, data.optInt("unread_count", 0));
                    // UiTask mode 4 receives the conversation count, while case 4 below posts the
                    // notification count with mode 3.
                    mainActivity.runOnUiThread(new UiTask(mainActivity, unreadCount, 4));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 4:
                try {
                    // Same pattern as case 3, but for notifications fetched with arguments 1 and
                    // 1.
                    JSONObject data = mainActivity.apiClient3.getNotifications(1, 1).data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    int unreadCount = Math.max(0, data.optInt("unread_count", 0));
                    mainActivity.runOnUiThread(new UiTask(mainActivity, unreadCount, 3));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 5:
                // Reloads only while the downloads screen is current; on any other screen the
                // action does nothing.
                if ("downloads".equals(mainActivity.currentScreen)) {
                    mainActivity.reloadDownloads();
                    return;
                }
                return;
            case 6:
                // Cases 6 to 9 each select one list tab by its key.
                mainActivity.selectListTab("default");
                return;
            case 7:
                mainActivity.selectListTab("mine");
                return;
            case 8:
                mainActivity.selectListTab("public");
                return;
            case 9:
                mainActivity.selectListTab("liked");
                return;
            case 10:
                mainActivity.adjustForBottomBar();
                return;
            case 11:
                // Cases 11 and 12 store the listing mode first and then redraw the wallet panel
                // from the cached appConfig. When no config is loaded the mode is still stored and
                // nothing is redrawn.
                mainActivity.listingMode = "new";
                JSONObject configForNew = mainActivity.appConfig;
                if (configForNew != null) {
                    mainActivity.renderWalletPanel(configForNew);
                    return;
                }
                return;
            case 12:
                mainActivity.listingMode = "history";
                JSONObject configForHistory = mainActivity.appConfig;
                if (configForHistory != null) {
                    mainActivity.renderWalletPanel(configForHistory);
                    return;
                }
                return;
            case 13:
                mainActivity.resizeCommentScroll();
                // The follow-up ActivityActionTask2 mode 2 is posted 80 ms later on the comment
                // scroll view, so it runs after the resize rather than in the same step.
                mainActivity.commentScrollView.postDelayed(new ActivityActionTask2(mainActivity, 2), 80L);
                return;
            case 14:
                // Clears two subtitle folders under the shared public Downloads directory using
                // the static cleanupTempFiles helper.
                File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                MainActivity.cleanupTempFiles(new File(downloadsDir, "ExampleCinema/.Subtitles"));
                MainActivity.cleanupTempFiles(new File(downloadsDir, "ExampleCinema/_.Subtitles"));
                return;
            case 15:
                // Deletes partial download files that no queued item still refers to.
                try {
                    // The temp folder is in the app-specific external Downloads directory. If it
                    // is missing or is not a directory, nothing is deleted.
                    File file = new File(mainActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "download-temp");
                    if (file.isDirectory()) {
                        // Collects the file names still in use. For each queued object it adds the
                        // video part file, that file's name plus ".segments.json", and the
                        // subtitle part file built with the true flag. Only names are stored, so
                        // matching ignores the directory; for example, a kept x.part also keeps
                        // x.part.segments.json.
                        HashSet hashSet = new HashSet();
                        JSONArray loadQueue = mainActivity.loadQueue();
                        for (int i2 = 0; i2 < loadQueue.length(); i2++) {
                            JSONObject optJSONObject = loadQueue.optJSONObject(i2);
                            if (optJSONObject != null) {
                                File buildPartFile = mainActivity.buildPartFile(optJSONObject.optString("key", ""), optJSONObject.optJSONObject("video"), false);
                                hashSet.add(buildPartFile.getName());
                                hashSet.add(new File(buildPartFile.getAbsolutePath() + ".segments.json").getName());
                                hashSet.add(mainActivity.buildPartFile(optJSONObject.optString("key", ""), optJSONObject.optJSONObject("subtitle_asset"), true).getName());
                            }
                        }
                        File[] listFiles = file.listFiles();
                        if (listFiles != null) {
                            int length = listFiles.length;
                            while (i < length) {
                                File file2 = listFiles[i];
                                // A file is deleted only if it is a regular file ending in .part
                                // or .part.segments.json whose name is not in the set. delete()
                                // comes last in the && chain, so it runs only for those orphans. A
                                // false result is logged as a warning and the loop goes on.
                                if (file2 != null && file2.isFile() && ((file2.getName().endsWith(".part") || file2.getName().endsWith(".part.segments.json")) && !hashSet.contains(file2.getName()) && !file2.delete())) {
                                    DownloadLog.logWarning(mainActivity, "delete_orphan_temp_failed", null, "path=" + file2.getAbsolutePath());
                                }
                                i++;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Any exception, whether from reading the queue or from file access, stops the
                    // sweep and is logged once.
                    DownloadLog.logError(mainActivity, "clear_orphan_temp_failed", "", e);
                    return;
                }
            case 16:
                // Shows the conversation area in a status state that carries the same failure text
                // case 2 uses.
                mainActivity.renderConversations(MainActivity.buildStatusState("دریافت گفتگوها ناموفق بود.", false, true));
                return;
            case 17:
                mainActivity.layoutOverlays();
                return;
            case 18:
                try {
                    // Fetches the device list through the ApiClient held in apiClient3.value. It
                    // marks the data as loaded with no error before ActionTask2 mode 12 renders
                    // it; a JSONException from put ends in the generic catch.
                    JSONObject data = ((ApiClient) mainActivity.apiClient3.value).get("/me/devices").data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    data.put("loading", false);
                    data.put("error", false);
                    mainActivity.runOnUiThread(new ActionTask2(mainActivity, data, 12));
                    return;
                } catch (ApiResponseException e) {
                    // API errors get a message built from the exception and go to ErrorRunnable
                    // mode 8. Any other failure posts ActivityActionTask2 mode 23.
                    String message = mainActivity.buildErrorMessage(e);
                    mainActivity.runOnUiThread(new ErrorRunnable(mainActivity, message, 8));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ActivityActionTask2(mainActivity, 23));
                    return;
                }
            case 19:
                mainActivity.selectMediaType("movie");
                return;
            case 20:
                try {
                    // Marks all notifications read by posting the body {"all": true}. The response
                    // data goes to ActionTask2 mode 7, and any failure goes to ActivityActionTask2
                    // mode 11.
                    JSONObject data = ((ApiClient) mainActivity.apiClient3.value).post("/me/notifications/read-all", new JSONObject().put("all", true), true).data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    mainActivity.runOnUiThread(new ActionTask2(mainActivity, data, 7));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ActivityActionTask2(mainActivity, 11));
                    return;
                }
            case 21:
                mainActivity.selectMediaType("tvshow");
                return;
            case 22:
                try {
                    ApiPayload wallet = mainActivity.apiClient3.getWallet();
                    JSONObject data = wallet.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // Pagination is merged into the wallet data the same way as in case 2 before
                    // ActionTask2 mode 9 renders it.
                    MainActivity.putObject("pagination", data, wallet.meta.optJSONObject("pagination"));
                    mainActivity.runOnUiThread(new ActionTask2(mainActivity, data, 9));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ActivityActionTask2(mainActivity, 15));
                    return;
                }
            case 23:
                try {
                    // The empty item list and the empty name array are replaced by defaults
                    // separately. A response with items but no names keeps its items and gets the
                    // default names.
                    AccountData avatarOptions = mainActivity.apiClient3.getAvatarOptions();
                    List list = avatarOptions.items;
                    String[] names = avatarOptions.names();
                    mainActivity.categories = list.isEmpty() ? AccountData.defaults().items : list;
                    mainActivity.genreNames = names.length == 0 ? AccountData.defaultNames() : names;
                } catch (Exception e) {
                    // Falls back to the built-in options when the server list can't be used.
                    try {
                        mainActivity.categories = AccountData.defaults().items;
                        mainActivity.genreNames = AccountData.defaultNames();
                    } catch (Exception fallbackError) {
                        // Only if the defaults themselves throw is the profile request skipped and
                        // ActivityActionTask2 mode 20 posted.
                        mainActivity.runOnUiThread(new ActivityActionTask2(mainActivity, 20));
                        return;
                    }
                }
                try {
                    // The profile is fetched whether the options came from the server or from the
                    // defaults.
                    JSONObject data = ((ApiClient) mainActivity.apiClient3.value).get("/me").data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    mainActivity.runOnUiThread(new ActionTask2(mainActivity, data, 11));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ActivityActionTask2(mainActivity, 20));
                    return;
                }
            case 24:
                // Scrolls to the bottom. maxScroll is the child's bottom minus the viewport
                // height, clamped at 0: a bottom of 2400 px in an 1800 px view gives 600, and
                // content shorter than the view gives 0. A scroll view with no child does nothing.
                View content = mainActivity.scrollView.getChildAt(0);
                if (content != null) {
                    int maxScroll = Math.max(0, content.getBottom() - mainActivity.scrollView.getHeight());
                    mainActivity.scrollView.smoothScrollTo(0, maxScroll);
                    // ActivityActionTask2 mode 9 is posted 80 ms after the smooth scroll starts.
                    mainActivity.scrollView.postDelayed(new ActivityActionTask2(mainActivity, 9), 80L);
                    return;
                }
                return;
            case 25:
                try {
                    ApiPayload likedLists = mainActivity.apiClient3.getLikedLists();
                    JSONObject data = likedLists.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // Wraps the liked lists into a list state under the "liked" key. The state
                    // takes its items from itemsOf2 and its pagination from meta, then goes to
                    // ActionTask2 mode 15.
                    mainActivity.runOnUiThread(new ActionTask2(mainActivity, MainActivity.buildListState("liked", "publish", false, false, "", MainActivity.itemsOf2(data), likedLists.meta.optJSONObject("pagination")), 15));
                    return;
                } catch (ApiResponseException e) {
                    String message = mainActivity.buildErrorMessage(e);
                    mainActivity.runOnUiThread(new ErrorRunnable(mainActivity, message, 11));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ActivityActionTask2(mainActivity, 27));
                    return;
                }
            case 26:
                try {
                    JSONObject data = mainActivity.apiClient3.getAllTickets().data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    mainActivity.runOnUiThread(new ActionTask2(mainActivity, data, 20));
                    return;
                } catch (ApiResponseException e) {
                    String message = mainActivity.buildErrorMessage(e);
                    mainActivity.runOnUiThread(new ErrorRunnable(mainActivity, message, 20));
                    return;
                } catch (Exception e) {
                    // Unlike the other fetch cases, failures other than API errors here go to
                    // ActionRunnable mode 8.
                    mainActivity.runOnUiThread(new ActionRunnable(mainActivity, 8));
                    return;
                }
            case 27:
                try {
                    JSONObject data = ((ApiClient) mainActivity.apiClient3.value).get("/me/notifications/settings").data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // Only the "settings" object is passed on. optJSONObject returns null when it
                    // is absent, and ActionTask2 mode 8 then receives that null.
                    JSONObject settings = data.optJSONObject("settings");
                    mainActivity.runOnUiThread(new ActionTask2(mainActivity, settings, 8));
                    return;
                } catch (ApiResponseException e) {
                    String message = mainActivity.buildErrorMessage(e);
                    mainActivity.runOnUiThread(new ErrorRunnable(mainActivity, message, 5));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ActivityActionTask2(mainActivity, 14));
                    return;
                }
            case 28:
                mainActivity.showMemberProfile("دریافت پروفایل کاربر ناموفق بود.");
                return;
            default:
                // Any code not listed above rebuilds the screen as a home-page error view: it
                // clears the comments, loading, overlay and bottom panel, then shows the title,
                // message and action buttons.
                mainActivity.clearComments();
                mainActivity.setLoading2(false);
                mainActivity.setOverlayVisible(false);
                mainActivity.setBottomPanel(null);
                ViewGroup viewGroup = mainActivity.contentLayout2;
                // contentLayout2 may be null, so it is emptied and hidden only when present.
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                    mainActivity.contentLayout2.setVisibility(View.GONE);
                }
                // 17 is Gravity.CENTER, which centres the error content in the root layout.
                mainActivity.rootLayout.setGravity(17);
                mainActivity.resetContentViews();
                mainActivity.setControlsVisible(true);
                mainActivity.setCoverVisible(true);
                mainActivity.titleText.setText("دریافت صفحه خانه ناموفق بود");
                mainActivity.messageText.setText("دریافت اطلاعات صفحه\u200cی خانه با مشکل روبرو شد.");
                mainActivity.setActionButtonsVisible(true);
                mainActivity.loadingBar2.setVisibility(View.GONE);
                // The retry and contact buttons are bound to MainActionListener2 modes 9 and 10.
                MainActivity.bindButton(mainActivity.primaryButton, "تلاش مجدد", new MainActionListener2(mainActivity, 9));
                MainActivity.bindButton(mainActivity.secondaryButton, "تماس با ما", new MainActionListener2(mainActivity, 10));
                return;
        }
    }
}
