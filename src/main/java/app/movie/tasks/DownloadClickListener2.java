/*
 * Handles a click on a dialog button in one of three modes, fixed by which constructor built the
 * listener. Mode 0 sends a subtitle or video to an external download manager, mode 1 hands the
 * video URL to a UrlCallback for an installed app chosen by type or else opens a download page for
 * that app, and mode 2 starts in-app playback or requests authorization first. All modes read the
 * same five captured values and delegate the real work to the host activity; the click only picks
 * the branch, runs its checks in order and dismisses the dialog.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;

import app.api2.SessionStore;
import app.auth.LoginToken;
import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * kind selects the branch of onClick: 0 from the first constructor, 1 from the second, 2 from the
 * third. The constructors differ only in parameter order, so the argument order at a call site
 * decides the mode.
 */
public final class DownloadClickListener2 implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Dialog dialog;
    public final JSONObject item;
    public final JSONObject videoInfo;
    /**
     * In mode 0 the value "subtitle" selects the subtitle path, in mode 1 it names the app passed
     * to findInstalledPackage and packageIdFor, and in mode 2 it goes to startPlayback or
     * pendingType.
     */
    public final String type;

    public DownloadClickListener2(MainActivity mainActivity, Dialog dialog, JSONObject item, JSONObject videoInfo, String type) {
        kind = 0;
        activity = mainActivity;
        this.dialog = dialog;
        this.item = item;
        this.videoInfo = videoInfo;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        JSONObject subtitle;
        String type = this.type;
        JSONObject videoInfo = this.videoInfo;
        // Stays 0 when the host has no session store, and that 0 is what the refresh task then
        // receives.
        int sessionId = 0;
        JSONObject item = this.item;
        Dialog dialog = this.dialog;
        switch (this.kind) {
            case 0: {
                MainActivity host = this.activity;
                // The dialog is dismissed before any check, so every outcome of mode 0, including
                // each refusal, leaves it closed.
                dialog.dismiss();
                // The checks run in a fixed order and each failure ends the click: external
                // downloading enabled, then download permission, then the configured package
                // installed; only after all three is type examined.
                if (!host.isExternalDownloaderEnabled()) {
                    host.switchToInternalDownloader();
                    host.showMessage(3, "\u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u062e\u0627\u0631\u062c\u06cc \u062a\u0648\u0633\u0637 \u0645\u062f\u06cc\u0631\u06cc\u062a \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a. \u0631\u0648\u0634 \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0647 \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u062f\u0627\u062e\u0644\u06cc ExampleApp \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0631\u062f.");
                    return;
                } else if (!host.canDownload() || host.isRestricted("downloads")) {
                    host.showAccessPrompt(false);
                    return;
                } else if (host.findInstalledPackage("adm", host.appConfig("adm").optString("package_name", "")).isEmpty()) {
                    host.showMessage(3, "ADM \u0631\u0648\u06cc \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a.");
                    host.offerAdmInstall();
                    return;
                } else if ("subtitle".equals(type)) {
                    // item may be null here, so subtitle may reach subtitleUrl as null; an empty
                    // URL ends the click with a notice instead of sending anything.
                    if (item != null) {
                        subtitle = item.optJSONObject("subtitle");
                    } else {
                        subtitle = null;
                    }
                    String url = MainActivity.subtitleUrl(subtitle);
                    if (url.isEmpty()) {
                        host.showMessage(3, "\u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0641\u0627\u0631\u0633\u06cc \u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0628\u0647 ADM \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u06cc\u0633\u062a.");
                        return;
                    }
                    // subtitleFileName receives an empty JSONObject in place of a null item.
                    host.sendToAdm(url, host.subtitleFileName(subtitle, item != null ? item : new JSONObject(), videoInfo));
                    return;
                } else {
                    // A null item is replaced by an empty object so the optString lookups below
                    // fall back to their empty defaults.
                    if (item == null) {
                        item = new JSONObject();
                    }
                    // The nested firstNonEmpty calls put item download_url first, then item url,
                    // then videoInfo video_url. The enqueue callback carries the file name
                    // computed now from item and videoInfo.
                    host.prepareDownload(item, MainActivity.firstNonEmpty(item.optString("download_url", ""), MainActivity.firstNonEmpty(item.optString("url", ""), videoInfo.optString("video_url", ""))), "download", new DownloadCallbackA(), new EnqueueCallback(host, host.videoFileName(item, videoInfo)), new NoOpRunnable());
                    return;
                }
            }
            case 1: {
                MainActivity host = this.activity;
                // Unlike mode 0, item must be non-null here because optString is called on it
                // directly. A non-empty package result means the app is installed.
                if (!host.findInstalledPackage(type, item.optString("package_name")).isEmpty()) {
                    dialog.dismiss();
                    host.pausePlayer();
                    host.saveProgress();
                    // playbackPosition is read after pausePlayer and saveProgress and before
                    // stopPlayer, and the login token is built from the current session before the
                    // player stops.
                    long next = host.playbackPosition;
                    LoginToken loginToken = new LoginToken(host.tokenStore, host.session.current());
                    host.stopPlayer();
                    // The larger of startOffset and savedOffset, with savedOffset counted as 0
                    // when ignoreSavedOffset is set; e.g. startOffset 10 and savedOffset 40 give
                    // 40, or 10 when saved offsets are ignored.
                    int maxOf = Math.max(host.startOffset, host.ignoreSavedOffset ? 0 : host.savedOffset);
                    JSONObject linkResponseData = this.videoInfo;
                    // The same callback serves both the direct launch and the result target of the
                    // refresh task.
                    UrlCallback onError = new UrlCallback(host, linkResponseData, next, loginToken, type, maxOf);
                    JSONObject delivery = linkResponseData.optJSONObject("delivery");
                    // A missing delivery object gives 0, which the check below treats as never
                    // expiring.
                    long optLong = delivery == null ? 0L : delivery.optLong("expires_at_unix");
                    // Links that expire within 30 seconds are refreshed before launching
                    if (!linkResponseData.optBoolean("local_playback") && !linkResponseData.optString("link_id").isEmpty() && optLong > 0 && optLong <= (System.currentTimeMillis() / 1000) + 30) {
                        SessionStore sessionStore = host.session;
                        if (sessionStore != null) {
                            sessionId = sessionStore.current().id;
                        }
                        // The refresh runs on the host executor rather than the click thread, with
                        // false as its last argument.
                        host.executor.execute(new ResultUpdateTask2(host, linkResponseData.optString("link_id"), linkResponseData, sessionId, onError, false));
                    } else {
                        onError.accept(linkResponseData.optString("video_url"));
                    }
                } else {
                    // The four APK and store keys are tried in the order written; if all are
                    // empty, a store page URL built from packageIdFor(type) is opened instead.
                    String correctUrl = MainActivity.firstNonEmpty(MainActivity.firstNonEmpty(MainActivity.firstNonEmpty(item.optString("direct_apk_url"), item.optString("play_store_url")), item.optString("bazaar_url")), item.optString("myket_url"));
                    host.openUrl(MainActivity.firstNonEmpty(correctUrl, "https://play.google.com/store/apps/details?id=".concat(MainActivity.packageIdFor(type))));
                    return;
                }
                return;
            }
            // Mode 2: without authorization, item, video and type are saved in the host's pending
            // fields with source and target cleared, the dialog closes, then authorization is
            // requested.
            default: {
                MainActivity host = this.activity;
                if (!host.isAuthorized()) {
                    host.pendingItem = MainActivity.copyJson(item);
                    host.pendingVideo = MainActivity.copyJson(videoInfo);
                    host.pendingType = type;
                    host.pendingSource = null;
                    host.pendingTarget = null;
                    dialog.dismiss();
                    host.requestAuthorization(false);
                    return;
                }
                // When authorized, playback starts before the dialog is dismissed.
                host.startPlayback(type, item, videoInfo);
                dialog.dismiss();
                return;
            }
        }
    }

    /**
     * Builds a mode 1 listener; only the parameter order separates it from the other constructors.
     */
    public DownloadClickListener2(MainActivity mainActivity, String type, JSONObject item, Dialog dialog, JSONObject videoInfo) {
        kind = 1;
        activity = mainActivity;
        this.type = type;
        this.item = item;
        this.dialog = dialog;
        this.videoInfo = videoInfo;
    }

    /**
     * Builds a mode 2 listener; only the parameter order separates it from the other constructors.
     */
    public DownloadClickListener2(MainActivity mainActivity, JSONObject item, JSONObject videoInfo, String type, Dialog dialog) {
        kind = 2;
        activity = mainActivity;
        this.item = item;
        this.videoInfo = videoInfo;
        this.type = type;
        this.dialog = dialog;
    }
}
