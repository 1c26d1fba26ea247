package net.dorrorel.movie;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import app.api.ApiAdapter;
import app.api2.ApiClient;
import app.api2.ApiPayload;
import app.api2.ApiResponseException;
import app.api2.SessionStore;
import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadOutbox;
import app.downloads.queue.DownloadQueueStore;
import app.downloads.queue.DownloadingItemFilter;
import app.movie.tasks.DownloadCallable;
import app.movie.tasks.DownloadServiceTask;
import app.movie.tasks.DownloadStateFilter;
import app.movie.tasks.ItemSummary;
import app.movie.tasks.NetworkWatcher;
import app.movie.tasks.PositionSnapshot;
import app.movie.tasks.RetryWaitPredicate;
import app.movie.tasks.SettingsStore;
import app.movie.tasks.TaskFilter;
import app.movie.tasks.WaitingNetworkPredicate;
import app.ui.DownloadEnqueueTask;
import app.ui.DownloadException;
import app.ui.DownloadStateUpdater;
import app.ui.DownloadStateUpdater2;
import app.ui.FocusOrResumeRunnable;
import app.ui.PrepareDoneTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import app.task.InvalidResponseException;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The foreground service that runs the download queue of {@link DownloadQueueStore}: in queue mode every waiting item
 * in queue order, in manual mode the items started from their rows. Each item runs as a worker
 * ({@link PrepareDoneTask} kind 10: link refresh, transfer with Range resume, retries) up to the configured number at
 * once; failed transfers wait and retry, items wait for the network while it is down, and the notification shows the
 * progress with a stop action. The activity starts it through {@link #startQueue}, {@link #pauseItem} and
 * {@link #stopAll}.
 */
public class StableDownloadService extends Service {
    public static final String ACTION_QUEUE = "net.dorrorel.movie.download.QUEUE";
    public static final String ACTION_ITEM = "net.dorrorel.movie.download.ITEM";
    public static final String ACTION_PAUSE = "net.dorrorel.movie.download.PAUSE";
    public static final String ACTION_STOP = "net.dorrorel.movie.download.STOP";
    public static final String EXTRA_ID = "id";
    private static final String CHANNEL_ID = "stable_downloads";
    private static final int NOTIFICATION_ID = 40732;

    /** The waits before the first, second and third retry of a failed transfer (under the names callers use). */
    public static final long[] RETRY_DELAYS = {15_000L, 60_000L, 300_000L};
    public static final long[] retryDelays = RETRY_DELAYS;
    public static final long[] retryDelaysMs = RETRY_DELAYS;

    /** The worker of each running item, by item id. */
    public static final ConcurrentHashMap<String, Future<?>> activeDownloads = new ConcurrentHashMap<>();
    /** The phase (saved-prefix check, replacement file) of each running item with its byte counts. */
    public static final ConcurrentHashMap<String, PositionSnapshot> requestRanges = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, PositionSnapshot> activeProgress = requestRanges;
    /** Items whose saved bytes still wait to be checked against the server's. */
    public static final Set<String> pendingVerifications = ConcurrentHashMap.newKeySet();

    /** The running service, so the activity's pause and stop reach it directly. */
    public static volatile StableDownloadService current;

    public final Object lock = new Object();
    /**
     * Guarded by lock: the calls in flight with the item each belongs to; the items paused while the service runs
     * (kept until they are started again); the items whose running transfer was asked to stop (until it ends).
     */
    public final HashMap<Call, String> activeTasks = new HashMap<>();
    public final HashSet<String> cancelledIds = new HashSet<>();
    public final HashSet<String> cancelRequests = new HashSet<>();
    /** The per-item maps the worker clears when it ends (the same maps under the worker's names). */
    public final Map<String, Future<?>> activeJobs = activeDownloads;
    public final Map<String, Future<?>> activeCalls = activeDownloads;
    public final Map<String, PositionSnapshot> progressState = requestRanges;
    public boolean stopping;
    public long lastNotificationTime;
    public Object blockedNetwork;
    public Network lastNetwork;
    public ScheduledFuture<?> networkResumeTask;

    public OkHttpClient httpClient;
    public ApiAdapter api;
    public ExecutorService workers;
    public ScheduledExecutorService scheduler;
    public Handler mainHandler;
    public NetworkWatcher networkWatcher;
    public boolean foreground;

    // ---------------------------------------------------------------- the activity's entry points

    public static void startQueue(MainActivity activity) {
        start(activity, new Intent(activity, StableDownloadService.class).setAction(ACTION_QUEUE));
    }

    /** Starts one item outside queue mode (a row's start). */
    public static void startItem(MainActivity activity, String id) {
        start(activity, new Intent(activity, StableDownloadService.class).setAction(ACTION_ITEM).putExtra(EXTRA_ID, id));
    }

    public static void pauseItem(MainActivity activity, String id) {
        StableDownloadService service = current;
        if (service != null) {
            service.handle(ACTION_PAUSE, id);
        } else {
            // Nothing runs: the stored item is paused as it is.
            DownloadQueueStore.updateItem(activity, id, new DownloadStateUpdater(3));
        }
    }

    public static void stopAll(MainActivity activity) {
        StableDownloadService service = current;
        if (service != null) service.handle(ACTION_STOP, null);
        else activity.startService(new Intent(activity, StableDownloadService.class).setAction(ACTION_STOP));
    }

    private static void start(MainActivity activity, Intent intent) {
        StableDownloadService service = current;
        if (service != null) {
            service.handle(intent.getAction(), intent.getStringExtra(EXTRA_ID));
        } else if (Build.VERSION.SDK_INT >= 26) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    /** The device id the API clients send (the Android id, or "android" where the system gives none). */
    public static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.isEmpty() ? "android" : id;
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
        mainHandler = new Handler(Looper.getMainLooper());
        workers = Executors.newCachedThreadPool();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        api = new ApiAdapter(new ApiClient(new SettingsStore(this, 3).getApiBase(), deviceId(this), new SessionStore(this)));
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= 26 && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "دانلودها", NotificationManager.IMPORTANCE_LOW));
        }
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        if (connectivity != null) {
            lastNetwork = connectivity.getActiveNetwork();
            networkWatcher = new NetworkWatcher(1, this);
            try {
                connectivity.registerDefaultNetworkCallback(networkWatcher);
            } catch (RuntimeException e) {
                networkWatcher = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification goes up at once: a foreground start must reach startForeground in time.
        updateNotification();
        String action = intent == null ? ACTION_QUEUE : intent.getAction();
        handle(action, intent == null ? null : intent.getStringExtra(EXTRA_ID));
        return START_NOT_STICKY;
    }

    /** Runs one command off the main thread (the queue store reads the database). */
    public void handle(final String action, final String id) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadQueueStore.openDatabase(StableDownloadService.this);
                } catch (SQLException e) {
                    DownloadLog.logError(StableDownloadService.this, "stable_queue_open_failed", e);
                    mainHandler.post(new DownloadServiceTask(StableDownloadService.this, 2));
                    return;
                }
                try {
                    if (ACTION_STOP.equals(action)) {
                        stopQueue();
                    } else if (ACTION_PAUSE.equals(action)) {
                        cancelDownload(id);
                        updateForegroundState();
                    } else if (ACTION_ITEM.equals(action) && id != null) {
                        synchronized (lock) {
                            stopping = false;
                            cancelledIds.remove(id);
                        }
                        DownloadQueueStore.markServiceRunning(StableDownloadService.this, id);
                        DownloadLog.logInfo(StableDownloadService.this, "stable_manual_start");
                        processQueue();
                    } else {
                        synchronized (lock) {
                            stopping = false;
                            cancelledIds.clear();
                        }
                        DownloadQueueStore.markServiceRunning(StableDownloadService.this, null);
                        DownloadLog.logInfo(StableDownloadService.this, "stable_queue_start");
                        processQueue();
                    }
                } catch (Exception e) {
                    DownloadLog.logError(StableDownloadService.this, "stable_command_failed", e);
                    updateForegroundState();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Cancels the calls and timers and lets go of the network callback. */
    public void releaseResources() {
        synchronized (lock) {
            stopping = true;
            for (Call call : new ArrayList<>(activeTasks.keySet())) call.cancel();
        }
        if (networkWatcher != null) {
            ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
            try {
                if (connectivity != null) connectivity.unregisterNetworkCallback(networkWatcher);
            } catch (RuntimeException ignored) {
            }
            networkWatcher = null;
        }
        if (scheduler != null) scheduler.shutdownNow();
        if (current == this) current = null;
    }

    // ---------------------------------------------------------------- the queue

    /** The per-item connection count of the downloader settings (1–4, default 2). */
    public int connectionsPerFile() {
        return Math.max(1, Math.min(4, getSharedPreferences("almas_downloader_prefs", 0).getInt("connections_per_file_v310", 2)));
    }

    /** The number of items downloaded at once (1–3, default 2). */
    public int maxConcurrent() {
        return Math.max(1, Math.min(3, getSharedPreferences("almas_downloader_prefs", 0).getInt("max_concurrent_downloads", 2)));
    }

    /**
     * Starts the waiting items, in queue order, while fewer than maxConcurrent run: in queue mode every queued, paused
     * (not by the user) or due retry item, in manual mode only the items started by hand. With nothing left to run
     * and nothing waiting, the service ends.
     */
    public void processQueue() {
        ArrayList<DownloadItem> toStart = new ArrayList<>();
        synchronized (lock) {
            if (stopping || !DownloadQueueStore.isRunning(this)) {
                return;
            }
            boolean queueMode = DownloadQueueStore.isQueueMode(this);
            Set<String> manualIds = DownloadQueueStore.getManualIds(this);
            if (isNetworkAvailable()) resumeDownloads();
            long now = System.currentTimeMillis();
            // Running items and items paused while the service runs are not picked.
            HashSet<String> taken = new HashSet<>(activeJobs.keySet());
            taken.addAll(cancelledIds);
            // An item left downloading with no job here (the process ended during its transfer) is paused, so it runs again.
            DownloadQueueStore.updateMatching(this, new DownloadingItemFilter(taken), new DownloadStateUpdater(3));
            DownloadStateFilter filter = new DownloadStateFilter(this, queueMode, manualIds, taken);
            int free = maxConcurrent() - activeJobs.size();
            for (DownloadItem item : DownloadQueueStore.getAllItems(this)) {
                if (free <= 0) break;
                // Outside queue mode a paused item stays paused until its row starts it again.
                if (!filter.test(item) || "retry_wait".equals(item.status) && item.retryAvailableAt > now
                        || !queueMode && "paused".equals(item.status)) continue;
                DownloadQueueStore.updateItem(this, item.id, new DownloadStateUpdater(1));
                toStart.add(item);
                free--;
            }
            for (DownloadItem item : toStart) {
                activeJobs.put(item.id, workers.submit(new PrepareDoneTask(this, item, 10)));
            }
        }
        updateForegroundState();
    }

    /** Whether the queue still has work: items running, waiting to run, waiting for a retry or for the network. */
    public boolean hasQueuedItems() {
        if (!activeJobs.isEmpty()) return true;
        boolean queueMode = DownloadQueueStore.isQueueMode(this);
        Set<String> manualIds = DownloadQueueStore.getManualIds(this);
        DownloadStateFilter waiting = new DownloadStateFilter(this, queueMode, manualIds, new HashSet<String>());
        TaskFilter pending = new TaskFilter(1);
        for (DownloadItem item : DownloadQueueStore.getAllItems(this)) {
            if (!queueMode && (!manualIds.contains(item.id) || "paused".equals(item.status))) continue;
            if (waiting.test(item) || !item.userPaused && pending.test(item)) return true;
        }
        return false;
    }

    /** Items waiting for the network go back to the queue. */
    public void resumeDownloads() {
        boolean queueMode = DownloadQueueStore.isQueueMode(this);
        DownloadQueueStore.updateMatching(this, new WaitingNetworkPredicate(queueMode, DownloadQueueStore.getManualIds(this)),
                new DownloadStateUpdater(2));
    }

    /** Retries that are due go back to the queue; the next one still waiting is woken at its time. */
    public void resumeRetryWaits() {
        boolean queueMode = DownloadQueueStore.isQueueMode(this);
        long now = System.currentTimeMillis();
        long[] earliest = {Long.MAX_VALUE};
        DownloadQueueStore.updateMatching(this, new RetryWaitPredicate(queueMode, DownloadQueueStore.getManualIds(this), now, earliest),
                new DownloadStateUpdater2(new boolean[1], 0));
        if (earliest[0] != Long.MAX_VALUE) scheduleRetry(null, Math.max(0L, earliest[0] - now));
    }

    /** Wakes the queue after delayMs to retry (PrepareDoneTask kind 11). */
    public void scheduleRetry(String id, long delayMs) {
        try {
            scheduler.schedule(new PrepareDoneTask(this, id, 11), delayMs, TimeUnit.MILLISECONDS);
        } catch (RuntimeException ignored) {
            // The service has stopped.
        }
    }

    /** Checks the network and resumes after delayMs; a check already waiting is replaced. */
    public static void scheduleCheck(StableDownloadService service, long delayMs) {
        synchronized (service) {
            if (service.networkResumeTask != null) service.networkResumeTask.cancel(false);
            try {
                service.networkResumeTask = service.scheduler.schedule(new DownloadServiceTask(service, 0), delayMs, TimeUnit.MILLISECONDS);
            } catch (RuntimeException ignored) {
                service.networkResumeTask = null;
            }
        }
    }

    /** The default network came, went or changed: resume at once and once more when it has settled. */
    public static void onNetworkChanged(StableDownloadService service) {
        ConnectivityManager connectivity = service.getSystemService(ConnectivityManager.class);
        Network network = connectivity == null ? null : connectivity.getActiveNetwork();
        synchronized (service.lock) {
            if (network == null ? service.lastNetwork == null : network.equals(service.lastNetwork)) return;
            service.lastNetwork = network;
        }
        new FocusOrResumeRunnable(1, service).run();
        scheduleCheck(service, 1_500L);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        if (connectivity == null) return true;
        Network network = connectivity.getActiveNetwork();
        if (network == null || network.equals(blockedNetwork)) return false;
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
        return capabilities == null || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public boolean isOffline() {
        return !isNetworkAvailable();
    }

    public DownloadItem findItem(String id) {
        return DownloadQueueStore.getItem(this, id);
    }

    public boolean isCancelled(String id) {
        synchronized (lock) {
            return stopping || cancelRequests.contains(id) || cancelledIds.contains(id);
        }
    }

    /** Stops one item: its calls are cancelled and the worker leaves it paused; a waiting item is paused at once. */
    public void cancelDownload(String id) {
        if (id == null) return;
        boolean running;
        synchronized (lock) {
            running = activeJobs.containsKey(id);
            cancelledIds.add(id);
            if (running) {
                cancelRequests.add(id);
                for (Map.Entry<Call, String> entry : activeTasks.entrySet()) {
                    if (id.equals(entry.getValue())) entry.getKey().cancel();
                }
            }
        }
        if (!running) DownloadQueueStore.updateItem(this, id, new DownloadStateUpdater(3));
        DownloadLog.writeLog(this, "INFO", "stable_download_pause", "id=" + DownloadLog.hashId(id) + ", running=" + running);
    }

    /** Stops the whole queue: running items stop as paused, waiting ones are paused, and the service ends. */
    public void stopQueue() {
        synchronized (lock) {
            stopping = true;
            cancelRequests.addAll(activeJobs.keySet());
            for (Call call : activeTasks.keySet()) call.cancel();
        }
        DownloadQueueStore.updateMatching(this, new TaskFilter(1), new DownloadStateUpdater(3));
        DownloadQueueStore.stopServiceMode(this);
        DownloadLog.logInfo(this, "stable_queue_stop");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopForeground(true);
                stopSelf();
            }
        });
    }

    /** A permanent failure of the account (quota, subscription) stops the queue: every next link would fail too. */
    public void handlePermanentError(String id, String message) {
        DownloadLog.writeLog(this, "WARN", "stable_download_permanent_error", "id=" + DownloadLog.hashId(id) + ", " + message);
        String category = classifyError(message).text;
        if ("usage_quota".equals(category) || "access".equals(category)) {
            DownloadQueueStore.clearServiceMode(this);
        }
    }

    /**
     * The link to fetch: a signed link (post, link id) is refreshed from {@code /downloads/links/{id}/refresh} on every
     * start, since it expires; the item keeps the new link. A link the server refuses for good is a DownloadException.
     */
    public String resolveUrl(DownloadItem item) throws Exception {
        boolean signed = item.secureLink && item.postId > 0 && item.linkId != null && !item.linkId.trim().isEmpty();
        if (!signed) {
            if (item.url == null || item.url.trim().isEmpty()) throw new DownloadException("لینک دانلود این فایل در دسترس نیست.");
            return item.url.trim();
        }
        ApiPayload payload;
        try {
            payload = (ApiPayload) new DownloadCallable(this, item).call();
        } catch (Exception error) {
            if (!(error instanceof ApiResponseException)) throw error;
            ApiResponseException e = (ApiResponseException) error;
            // Refusals about the link or the account do not pass by waiting; rate limits and server errors do.
            if (e.statusCode == 401 || e.statusCode == 403 || e.statusCode == 404 || e.statusCode == 410 || e.statusCode == 422
                    || e.statusCode == 429 && "usage_quota_exceeded".equals(e.error.code)) {
                String code = e.statusCode == 429 ? "usage_quota" : e.statusCode == 401 || e.statusCode == 403 ? "access" : "http " + e.statusCode;
                throw new DownloadException(code + ": " + e.getMessage());
            }
            throw e;
        }
        JSONObject delivery = payload.data == null ? null : payload.data.optJSONObject("delivery");
        String url = delivery == null ? "" : delivery.optString("url", "").trim();
        if (url.isEmpty() || !delivery.optBoolean("available", true)) {
            throw new DownloadException("access: لینک دانلود این فایل در دسترس نیست.");
        }
        DownloadQueueStore.updateItem(this, item.id, new DownloadEnqueueTask(url, delivery));
        return url;
    }

    /** The bytes of the file that a resume may keep: the count saved with the item, when the file is still there. */
    public static long existingLength(DownloadItem item, File file) {
        return file.isFile() && file.length() > 0L ? Math.max(0L, item.downloadedBytes) : 0L;
    }

    /**
     * Keeps a tracking event for {@code /downloads/links/{id}/track} in the outbox (only items tied to a link and a
     * signed-in member); the completion is sent once per item.
     */
    public void sendEvent(DownloadItem item, String event, long downloaded, long total, long elapsedSeconds, long bytesPerSecond, String error) {
        if (item == null || item.linkId == null || item.linkId.trim().isEmpty() || item.eventMemberId <= 0) return;
        String eventId = "download_completed".equals(event) ? item.id + ":" + event : item.id + ":" + System.currentTimeMillis() + ":" + event;
        try {
            JSONObject metadata = new JSONObject().put("file_name", item.fileName).put("downloaded_bytes", downloaded)
                    .put("total_bytes", total).put("elapsed_seconds", elapsedSeconds).put("bytes_per_second", bytesPerSecond)
                    .put("error", error == null ? "" : error);
            JSONObject body = new JSONObject().put("event", event).put("client", "android").put("client_event_id", eventId)
                    .put("post_id", Math.max(0, item.postId)).put("file_type", item.label).put("metadata", metadata);
            DownloadOutbox.enqueueEvent(this, item.eventMemberId, eventId, item.linkId.trim(), body);
        } catch (JSONException | SQLException e) {
            DownloadLog.logError(this, "stable_event_store_failed", e);
        }
    }

    // ---------------------------------------------------------------- errors

    /** A failure as the item keeps it: its category (and HTTP status) first, then the exception's name. */
    public static String describeError(Exception error) {
        Throwable cause = error;
        String category = "";
        for (int depth = 0; cause != null && depth < 8 && category.isEmpty(); depth++, cause = cause.getCause()) {
            String message = cause.getMessage() == null ? "" : cause.getMessage();
            if (cause instanceof DownloadException) return message;
            if (cause instanceof InvalidResponseException) category = "http " + ((InvalidResponseException) cause).code;
            else if (cause instanceof ApiResponseException) category = "http " + ((ApiResponseException) cause).statusCode;
            else if (cause instanceof SocketTimeoutException || cause instanceof InterruptedIOException && "timeout".equals(message)) category = "timeout";
            else if (cause instanceof UnknownHostException) category = "dns";
            else if (cause instanceof NoRouteToHostException || cause instanceof ConnectException) category = "network_unreachable";
            else if (cause instanceof SSLException) category = "ssl";
            else if (cause instanceof FileNotFoundException || cause instanceof SecurityException) category = "storage_access";
            else if (message.contains("ENOSPC") || message.equals("No space left")) category = "disk_full";
            else if (message.contains("reset") && !message.contains("stream was reset")) category = "connection_reset";
            else if (message.contains("abort")) category = "connection_abort";
            else if (message.startsWith("Connection ended") || message.startsWith("unexpected end of stream")) category = "stream_ended";
            else if (message.contains("stream was reset")) category = "stream_reset";
            else if (cause instanceof SocketException) category = "socket";
            else if (message.contains("Content-Range") || message.contains("range") || message.contains("partial representation")) category = "range";
        }
        if (category.isEmpty()) category = "error";
        return category + ": " + (error == null ? "" : error.getClass().getSimpleName());
    }

    /**
     * The category of an item's error as {@link #describeError} wrote it: text = category, limit = HTTP status,
     * label = the error, sticky = whether waiting and trying again can help.
     */
    public static ItemSummary classifyError(String error) {
        String text = error == null ? "" : error.trim();
        int colon = text.indexOf(':');
        String head = (colon < 0 ? text : text.substring(0, colon)).trim().toLowerCase(Locale.US);
        int status = 0;
        String category = head;
        if (head.startsWith("http ")) {
            category = "http";
            try {
                status = Integer.parseInt(head.substring(5).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        boolean retryable;
        switch (category) {
            case "timeout":
            case "stream_ended":
            case "stream_reset":
            case "socket":
            case "connection_abort":
            case "connection_reset":
            case "dns":
            case "network_unreachable":
            case "ssl":
            case "range":
            case "error":
                retryable = true;
                break;
            case "http":
                retryable = status == 408 || status == 429 || status >= 500;
                break;
            default:
                retryable = false;
        }
        return new ItemSummary(status, category, text, retryable);
    }

    // ---------------------------------------------------------------- notification

    /** Keeps the service in the foreground with its notification while there is work, and ends it when there is none. */
    public void updateForegroundState() {
        boolean work;
        try {
            work = DownloadQueueStore.isRunning(this) && hasQueuedItems();
        } catch (RuntimeException e) {
            work = false;
        }
        if (work || !activeJobs.isEmpty()) {
            updateNotification();
            return;
        }
        boolean wasForeground;
        synchronized (lock) {
            wasForeground = foreground;
            foreground = false;
        }
        if (DownloadQueueStore.isRunning(this)) DownloadQueueStore.stopServiceMode(this);
        DownloadLog.logInfo(this, "stable_queue_idle");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A start that raced the end is left running.
                if (!activeJobs.isEmpty() || DownloadQueueStore.isRunning(StableDownloadService.this)) return;
                stopForeground(true);
                stopSelf();
            }
        });
        if (!wasForeground) updateNotification();
    }

    /** The network or a transfer changed: the notification (or the service's end) follows. */
    public void refreshState() {
        updateForegroundState();
    }

    /** The progress notification: the running files with their percent, and a stop action. */
    public void updateNotification() {
        long done = 0L;
        long total = 0L;
        int running = 0;
        String first = "";
        for (String id : activeJobs.keySet()) {
            DownloadItem item = DownloadQueueStore.getItem(this, id);
            if (item == null) continue;
            running++;
            if (first.isEmpty()) first = item.fileName;
            done += item.downloadedBytes;
            total += Math.max(item.totalBytes, item.downloadedBytes);
        }
        int percent = total > 0L ? (int) (done * 100L / total) : 0;
        String title = running == 0 ? "صف دانلود" : running == 1 ? first : running + " دانلود در حال انجام";
        String text = running == 0 ? "در انتظار ادامهٔ دانلودها" : percent + "٪";
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent stop = PendingIntent.getService(this, 1, new Intent(this, StableDownloadService.class).setAction(ACTION_STOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, percent, running > 0 && total <= 0L)
                .setContentIntent(open)
                .addAction(new Notification.Action.Builder(null, "توقف همه", stop).build())
                .build();
        boolean start;
        synchronized (lock) {
            start = !foreground;
            foreground = true;
        }
        if (start) {
            if (Build.VERSION.SDK_INT >= 29) startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            else startForeground(NOTIFICATION_ID, notification);
        } else {
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
