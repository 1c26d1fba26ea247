package app.api;

import app.movie.tasks.ActionTask4;
import app.movie.tasks.ApkUpdater;
import app.movie.tasks.EnqueueCallback;
import app.movie.tasks.ImageFetchTask;
import app.movie.tasks.ImageLoadListener;
import app.movie.tasks.ImageLoader;
import app.movie.tasks.ImageSize;
import app.movie.tasks.MainActivityTask3;
import app.movie.tasks.ReceiptDraftStore;
import app.movie.tasks.TimedEntry;
import app.movie.tasks.UiTask;
import app.movie.tasks.UiUpdateTask;

/* imports of the media3 cases left out of the build:
import app.analytics.MessageData;
import app.analytics.PlayerController;
import app.analytics.PlayerSource;
*/
import app.api2.ApiClient;
import app.api2.ApiResponseException;
import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadLog;
/* imports of the media3 cases left out of the build:
import app.media.Period;
import app.media.Timeline;
import app.media.VideoSize;
import app.metadata.StreamHeaders;
import app.playback.PlaybackInfoUpdate;
import app.player.DecoderCounters;
import app.player.ExoPlayerImpl;
import app.player.InternalPlayer;
import app.player.MediaPeriodHolder;
import app.player.OutputHolder;
import app.player.PlaybackInfo;
import app.player.PlayerMessage;
import app.player.PlayerMessageException;
import app.player.TimelineImpl;
import app.player.VideoSizeEvent;
import app.seek.SeekPosition;
import app.seek.SeekPosition2;
import app.task.MediaPeriodId;
import app.task.MediaSourceHolder;
*/
import app.config.AppConfig;
import app.ui.MainActivityHolder;
/* imports of the cases left out of the build:
import app.util.AccountInfo;
import app.util.Checks;
import app.util.LogUtil;
import app.util.MediaUtil;
import app.video.SurfaceOwner;
*/

import android.app.Dialog;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.MobileUpdateCompletion;
import net.dorrorel.movie.MobileUpdateJob;
import net.dorrorel.movie.StableDownloadService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Runnable for many unrelated posted tasks. taskType selects the branch, and target and
 * argument are cast to whatever that branch expects, so a mismatched pair fails with
 * ClassCastException only when run() executes.
 */
public final class TaskRunnable implements Runnable {
    public final Object argument;
    public final int taskType;
    public final Object target;

    public TaskRunnable(Object target, Object argument, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Long.MIN_VALUE + 1, used as the unset-time sentinel. It is passed on unchanged when
        // branch 26 computes no discontinuity position.
        long discontinuityPositionUs = -9223372036854775807L;
        boolean isLive = false;
        // dataType for a live source. It is replaced by 1 when the source is not live.
        int fallbackState = 7;
        int visibility = 0;
        // Stays true unless branch 26 finds the position unchanged or no discontinuity pending.
        boolean updateRequired = true;
        switch (this.taskType) {
            /* media3 1.4.1 lambdas merged in by R8 (ExoPlayerImpl events, MediaSource seek map, surfaces): no app
               code posts them, so they stay out of the build, unchanged (README).
            case 0:
                EventDispatcher eventDispatcher = (EventDispatcher) this.target;
                DecoderCounters decoderCounters = (DecoderCounters) this.argument;
                // Empty block only acquires the counters' monitor before reading them elsewhere.
                synchronized (decoderCounters) {
                }
                eventDispatcher.player.getClass();
                int i = MediaUtil.apiLevel;
                PlayerController playerController = eventDispatcher.player.playerImpl.controller;
                PlayerSource commonMediaSource = playerController.eventTimeFor((MediaPeriodId) playerController.periodTracker.currentPeriod);
                playerController.sendEvent(commonMediaSource, 1013, new MessageData(3));
                return;
            // Forwards the login result to the dispatcher's thread as message type 2. It is
            // dropped when the dispatcher has no handler.
            case 1:
                LoginTask loginTask = (LoginTask) this.argument;
                EventDispatcher eventDispatcher2 = ((PlayerHolder) ((HolderWrapper) this.target).owner).eventDispatcher;
                Handler handler = eventDispatcher2.handler;
                if (handler != null) {
                    handler.post(new MessageRunnable(eventDispatcher2, loginTask, 2));
                    return;
                }
                return;
            case 2:
                MediaSourceHolder mediaSourceHolder = (MediaSourceHolder) this.target;
                StreamHeaders headers = mediaSourceHolder.headers;
                SeekPosition seekPosition = (SeekPosition) this.argument;
                // With headers present, the given seek map is not stored and a SeekPosition2 built
                // from the unset sentinel is kept instead. Duration and seekability still come
                // from the given seekPosition.
                mediaSourceHolder.seekMap = headers == null ? seekPosition : new SeekPosition2(-9223372036854775807L);
                mediaSourceHolder.durationUs = seekPosition.getDurationUs();
                // Live only when the length is not known and the duration is the unset sentinel.
                // That case gives live true and dataType 7; every other case gives dataType 1.
                if (!mediaSourceHolder.lengthKnown && seekPosition.getDurationUs() == -9223372036854775807L) {
                    isLive = true;
                }
                mediaSourceHolder.live = isLive;
                if (!isLive) {
                    fallbackState = 1;
                }
                mediaSourceHolder.dataType = fallbackState;
                // The first seek map completes preparation. Later ones only refresh the listener.
                if (mediaSourceHolder.prepared) {
                    mediaSourceHolder.listener.onSourceInfoRefreshed(mediaSourceHolder.durationUs, seekPosition.isSeekable(), mediaSourceHolder.live);
                    return;
                } else {
                    mediaSourceHolder.finishPrepare();
                    return;
                }
            case 3:
                ((EventDispatcher) this.target).getClass();
                int i2 = MediaUtil.apiLevel;
                ExoPlayerImpl exoPlayerImpl = ((EventDispatcher) this.target).player.playerImpl;
                VideoSize videoSize = (VideoSize) this.argument;
                // The size is stored before listeners get event 25, so a listener reading
                // videoSize sees the new value.
                exoPlayerImpl.videoSize = videoSize;
                VideoSizeEvent videoSizeEvent = new VideoSizeEvent(videoSize);
                exoPlayerImpl.listeners.send(25, videoSizeEvent);
                return;
            case 4:
                EventDispatcher eventDispatcher3 = (EventDispatcher) this.target;
                DecoderCounters decoderCounters2 = (DecoderCounters) this.argument;
                synchronized (decoderCounters2) {
                }
                eventDispatcher3.player.getClass();
                int i3 = MediaUtil.apiLevel;
                PlayerController playerController2 = eventDispatcher3.player.playerImpl.controller;
                PlayerSource commonMediaSource2 = playerController2.eventTimeFor((MediaPeriodId) playerController2.periodTracker.currentPeriod);
                // Same as case 0, but the event is 1020 and the counters object itself travels
                // with it.
                playerController2.sendEvent(commonMediaSource2, 1020, new AccountRequestTask(commonMediaSource2, decoderCounters2, 19));
                return;
            case 5:
                SurfaceOwner surfaceOwner = (SurfaceOwner) this.target;
                SurfaceTexture surfaceTexture = surfaceOwner.texture;
                Surface surface = surfaceOwner.surface;
                SurfaceTexture surfaceTexture2 = (SurfaceTexture) this.argument;
                // The new surface is created and given to every output before the old texture and
                // surface are released, so no output is left pointing at a released surface. Both
                // old values are null on the first call.
                Surface surface2 = new Surface(surfaceTexture2);
                surfaceOwner.texture = surfaceTexture2;
                surfaceOwner.surface = surface2;
                for (OutputHolder outputHolder : (CopyOnWriteArrayList<OutputHolder>) surfaceOwner.listeners) {
                    outputHolder.playerImpl.setSurface(surface2);
                }
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                    return;
                }
                return;
            */
            case 6:
                ImageFetchTask imageFetchTask = (ImageFetchTask) this.target;
                ImageLoader loader = imageFetchTask.loader;
                HashMap inFlight = loader.tasksByKey;
                String key = imageFetchTask.key;
                // remove(key, task) succeeds only while this task is still the one registered for
                // the key. A superseded task delivers nothing. After shutdown the entry is still
                // removed, but nothing is delivered.
                if (inFlight.remove(key, imageFetchTask) && !loader.closed) {
                    if (!imageFetchTask.hasBitmap) {
                        // Non-retryable fetches put the key on cooldown in elapsedRealtime time.
                        // For example, a clock of 50000 with a 1000 ms delay blocks the key until
                        // 51000.
                        loader.missCache.put(key, SystemClock.elapsedRealtime() + imageFetchTask.retryDelay);
                    }
                    for (ImageLoadListener request : (ArrayList<ImageLoadListener>) imageFetchTask.waiters) {
                        // Each request is detached from this task before it is shown, requeued or
                        // failed.
                        request.task = null;
                        if (!request.isBound()) {
                            continue;
                        }
                        ImageView imageView = (ImageView) request.viewRef.get();
                        ImageSize size = request.size;
                        HashMap bitmaps = (HashMap) this.argument;
                        Bitmap bitmap = (Bitmap) bitmaps.get(size);
                        if (imageView != null && bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            continue;
                        }
                        // On a retryable task, a size missing from the map was never fetched, so
                        // the request is queued again. A missing view, a null bitmap under a
                        // present key, or a non-retryable task all end in fail().
                        if (imageFetchTask.hasBitmap && !bitmaps.containsKey(request.size)) {
                            loader.submit(request);
                            continue;
                        }
                        loader.resubmit(request);
                    }
                    // Queued work is flushed once, after every request has been handled.
                    loader.drainWaiting();
                }
                return;
            case 7:
                SharedPreferences preferences = (SharedPreferences) this.argument;
                MainActivity mainActivity = (MainActivity) this.target;
                try {
                    File filesDir = mainActivity.getFilesDir();
                    mainActivity.deleteRecursively(new File(filesDir, "downloadlist"));
                    mainActivity.deleteRecursively(new File(filesDir, "parts"));
                    mainActivity.deleteRecursively(new File(filesDir, "queue"));
                    DownloadLog.logInfo(mainActivity, "legacy_downloader_metadata_cleanup");
                    return;
                } catch (Exception e) {
                    DownloadLog.logError(mainActivity, "legacy_downloader_metadata_cleanup_failed", e);
                    return;
                } finally {
                    // Written in finally, so the done flag is set whether deletion succeeded or
                    // threw. apply() writes asynchronously.
                    preferences.edit().putBoolean("metadata_cleanup_v1_done", true).apply();
                }
            case 8:
                ConnectivityManager connectivityManager = (ConnectivityManager) this.target;
                NetworkCapabilities networkCapabilities = connectivityManager != null ? connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()) : null;
                // The layout gets visibility 0 (VISIBLE) only when the active network has
                // transport 4. Otherwise it gets 8 (GONE), which includes a null manager or null
                // capabilities.
                if (networkCapabilities == null || !networkCapabilities.hasTransport(4)) {
                    visibility = 8;
                }
                ((LinearLayout) this.argument).setVisibility(visibility);
                return;
            case 9:
                ((MainActivity) this.target).showEntry((TimedEntry) this.argument, null, "");
                return;
            case 10:
                ReceiptDraftStore draftStore = (ReceiptDraftStore) this.argument;
                JSONObject subtitle = (JSONObject) draftStore.dir;
                JSONObject video = (JSONObject) draftStore.scope;
                ((EnqueueCallback) this.target).enqueue(subtitle, video);
                return;
            case 11:
                MainActivity downloadActivity = (MainActivity) this.target;
                Exception failure = (Exception) this.argument;
                downloadActivity.getClass();
                // Authentication failures open the login screen instead of the generic error
                // message.
                if ((failure instanceof ApiResponseException) && MainActivity.isAuthFailure((ApiResponseException) failure)) {
                    downloadActivity.showLogin(false);
                    return;
                } else {
                    downloadActivity.showMessage(3, "آماده‌سازی لینک دانلود ناموفق بود. دوباره تلاش کنید.");
                    return;
                }
            case 12:
                ((Dialog) this.target).dismiss();
                ((Runnable) this.argument).run();
                return;
            case 13:
                View view = (View) this.target;
                int width = view.getWidth();
                int height = view.getHeight();
                view.requestRectangleOnScreen(new Rect(0, 0, width, height), true);
                int left = view.getLeft();
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) this.argument;
                // Centres the view in the scroller, with both the margin and the result floored at
                // 0. Left 500, scroller width 400 and view width 100 give 500 - 150 = 350. A view
                // wider than the scroller uses margin 0 and scrolls to its left edge.
                horizontalScrollView.smoothScrollTo(Math.max(0, left - Math.max(0, (horizontalScrollView.getWidth() - view.getWidth()) / 2)), 0);
                return;
            case 14:
                MainActivity notificationActivity = (MainActivity) this.target;
                JSONArray ids = (JSONArray) this.argument;
                notificationActivity.getClass();
                try {
                    ApiClient apiClient = (ApiClient) notificationActivity.apiHolder.client;
                    JSONObject requestBody = new JSONObject().put("ids", ids);
                    // A null body is treated as an empty object, so unread_count falls back to the
                    // current count. A negative count is clamped to 0. Success and failure both
                    // reach the UI through runOnUiThread.
                    JSONObject responseBody = apiClient.request("POST", "/me/notifications/read", true, requestBody).data;
                    if (responseBody == null) {
                        responseBody = new JSONObject();
                    }
                    notificationActivity.runOnUiThread(new UiTask(Math.max(0, responseBody.optInt("unread_count", notificationActivity.unreadCount)), 1, notificationActivity));
                    return;
                } catch (Exception e) {
                    notificationActivity.runOnUiThread(new MainActivityTask3(notificationActivity, 7));
                    return;
                }
            case 15:
                MainActivity configActivity = (MainActivity) this.target;
                configActivity.getClass();
                ReceiptDraftStore resultPair = (ReceiptDraftStore) this.argument;
                String message = (String) resultPair.scope;
                // An empty message is skipped, but the config is applied either way.
                if (!message.isEmpty()) {
                    configActivity.showMessage(1, message);
                }
                configActivity.applyConfig((AppConfig) resultPair.dir);
                return;
            case 16:
                ((Dialog) this.target).dismiss();
                ((ActionTask4) this.argument).run();
                return;
            case 17:
                Button button = (Button) this.argument;
                MainActivity ticketActivity = (MainActivity) this.target;
                ticketActivity.getClass();
                // The button is re-enabled with full opacity so the user can submit again after
                // the failure.
                button.setEnabled(true);
                button.setAlpha(1.0f);
                ticketActivity.showMessage(3, "ثبت تیکت ناموفق بود.");
                return;
            case 18:
                // A null service means the keyboard is simply not shown.
                InputMethodManager inputMethodManager = (InputMethodManager) ((MainActivity) this.target).getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput((EditText) this.argument, 1);
                    return;
                }
                return;
            case 19:
                MainActivity settingsActivity = (MainActivity) this.target;
                settingsActivity.getClass();
                TextView textView = (TextView) this.argument;
                textView.setEnabled(true);
                textView.setAlpha(1.0f);
                settingsActivity.showMessage(3, "ذخیره تنظیمات اعلان‌ها ناموفق بود.");
                return;
            case 20:
                ((MainActivityHolder) this.target).getClass();
                ((MainActivityHolder) this.target).activity.applyConfig((AppConfig) this.argument);
                return;
            case 21:
                int i17 = MobileUpdateCompletion.requestCode;
                Context context = (Context) this.target;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.argument;
                try {
                    ApkUpdater.getStatus(context);
                    return;
                } finally {
                    // finish() sits in finally, so the broadcast's pending result is released even
                    // when the status check throws.
                    pendingResult.finish();
                }
            case 22:
                int i18 = MobileUpdateJob.jobId;
                JobService jobService = (MobileUpdateJob) this.target;
                JobParameters jobParameters = (JobParameters) this.argument;
                jobService.getClass();
                try {
                    ApkUpdater.getStatus(jobService);
                    return;
                } finally {
                    // jobFinished sits in finally with reschedule false, so the job ends once
                    // whatever the outcome.
                    jobService.jobFinished(jobParameters, false);
                }
            case 23:
                ConcurrentHashMap concurrentHashMap = StableDownloadService.activeDownloads;
                ((StableDownloadService) this.target).cancelDownload(((DownloadItem) this.argument).id);
                return;
            case 24:
                MainActivityHolder mainActivityHolder = (MainActivityHolder) this.argument;
                MainActivity activity = mainActivityHolder.activity;
                DownloadManager2 downloadManager = (DownloadManager2) this.target;
                downloadManager.getClass();
                try {
                    AppConfig config = downloadManager.fetchConfig();
                    // The fetched config goes back to the UI thread as task type 20. On failure,
                    // UiUpdateTask type 7 runs on the activity's executor instead.
                    activity.runOnUiThread(new TaskRunnable(mainActivityHolder, config, 20));
                    return;
                } catch (Exception e) {
                    activity.executor.execute(new UiUpdateTask(activity, 7));
                    return;
                }
            /* media3 1.4.1 lambdas merged in by R8 (ExoPlayerImpl playback-info update, player messages) and a
               count callback whose types exist nowhere: no app code posts them, so they stay out of the build,
               unchanged (README).
            case 25:
                ((CountCallback) this.argument).onCount(((AccountInfo) this.target).getCount());
                return;
            case 26:
                ExoPlayerImpl exoPlayerImpl2 = (ExoPlayerImpl) this.target;
                PlaybackInfoUpdate playbackInfoUpdate = (PlaybackInfoUpdate) this.argument;
                // Each update subtracts its acks from pendingAcks. For example, 3 pending minus 2
                // acks leaves 1, and this update's playback info is skipped.
                int acks = playbackInfoUpdate.acks;
                int remainingAcks = exoPlayerImpl2.pendingAcks - acks;
                exoPlayerImpl2.pendingAcks = remainingAcks;
                if (playbackInfoUpdate.hasDiscontinuity) {
                    // The discontinuity flag persists across skipped updates, so one raised by an
                    // earlier partial update is still reported at zero. A later reason overwrites
                    // an earlier one.
                    exoPlayerImpl2.discontinuityReason = playbackInfoUpdate.reason;
                    exoPlayerImpl2.pendingDiscontinuity = true;
                }
                // Apply the update only once every pending operation has been acknowledged.
                if (remainingAcks == 0) {
                    Timeline timeline = ((PlaybackInfo) playbackInfoUpdate.playbackInfo).timeline;
                    // Going from a non-empty timeline to an empty one resets masking to index -1
                    // at position 0.
                    if (!exoPlayerImpl2.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        exoPlayerImpl2.maskingIndex = -1;
                        exoPlayerImpl2.maskingPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List asList = Arrays.asList(((TimelineImpl) timeline).timelines);
                        // One child timeline per media holder, matched by index. A count mismatch
                        // fails checkState.
                        Checks.checkState(asList.size() == exoPlayerImpl2.mediaHolders.size());
                        for (int index = 0; index < asList.size(); index++) {
                            ((MediaPeriodHolder) exoPlayerImpl2.mediaHolders.get(index)).timeline = (Timeline) asList.get(index);
                        }
                    }
                    if (exoPlayerImpl2.pendingDiscontinuity) {
                        // Same period at an unchanged position means no position update is
                        // reported.
                        if (((PlaybackInfo) playbackInfoUpdate.playbackInfo).periodId.equals(exoPlayerImpl2.playbackInfo.periodId) && ((PlaybackInfo) playbackInfoUpdate.playbackInfo).requestedPositionUs == exoPlayerImpl2.playbackInfo.positionUs) {
                            updateRequired = false;
                        }
                        if (updateRequired) {
                            // Content periods on a non-empty timeline shift the requested position
                            // by the period's offsetUs: 2000000 with offset 500000 gives 2500000.
                            // Ad periods and empty timelines use it as is.
                            if (!timeline.isEmpty() && !((PlaybackInfo) playbackInfoUpdate.playbackInfo).periodId.isAd()) {
                                PlaybackInfo playbackInfo = (PlaybackInfo) playbackInfoUpdate.playbackInfo;
                                MediaPeriodId mediaPeriodId = playbackInfo.periodId;
                                long requestedPositionUs = playbackInfo.requestedPositionUs;
                                Object periodUid = mediaPeriodId.periodUid;
                                Period period = exoPlayerImpl2.period;
                                timeline.getPeriod(periodUid, period);
                                discontinuityPositionUs = requestedPositionUs + period.offsetUs;
                            } else {
                                discontinuityPositionUs = ((PlaybackInfo) playbackInfoUpdate.playbackInfo).requestedPositionUs;
                            }
                        }
                    } else {
                        discontinuityPositionUs = -9223372036854775807L;
                        updateRequired = false;
                    }
                    // Cleared before updatePlaybackInfo, so the next discontinuity starts fresh.
                    exoPlayerImpl2.pendingDiscontinuity = false;
                    exoPlayerImpl2.updatePlaybackInfo((PlaybackInfo) playbackInfoUpdate.playbackInfo, 1, updateRequired, exoPlayerImpl2.discontinuityReason, discontinuityPositionUs, -1);
                }
                return;
            default:
                PlayerMessage playerMessage = (PlayerMessage) this.argument;
                ((InternalPlayer) this.target).getClass();
                try {
                    if (false) {
                        throw (PlayerMessageException) null;
                    }
                    synchronized (playerMessage) {
                    }
                    try {
                        playerMessage.target.handleMessage(playerMessage.type, playerMessage.payload);
                    } finally {
                        // The message is marked processed even when handleMessage throws.
                        playerMessage.markProcessed(true);
                    }
                    return;
                } catch (PlayerMessageException e4) {
                    String TAG = "ExoPlayerImplInternal";
                    // PlayerMessageException is logged, then rethrown unchecked, so it ends this
                    // run().
                    LogUtil.log(TAG, "Unexpected error delivering message on external thread.", e4);
                    throw new RuntimeException(e4);
                }
            */
        }
    }
}
