package app.downloads.queue;

/* androidx.profileinstaller code merged in by R8 (left out, README):
import dispatch.Dispatcher;
*/

import app.api2.ApiClient;
import app.api2.SessionStore;
import app.movie.tasks.SettingsStore;

/* androidx.profileinstaller (left out, README):
import jobs.JobConfig;

import startup.HandlerFactory;
import startup.Scheduler;
*/

import app.account.AccountInfo;

import android.database.SQLException;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import net.dorrorel.movie.StableDownloadService;

/**
 * Runs one step chosen by mode. Mode 0 drains the download outbox. Mode 1 posts a mode-2 task on
 * the main looper. Mode 2 starts mode 3 on a background thread. Any other mode hands JobConfig(1)
 * to Scheduler.schedule.
 */
public final class DownloadTask implements Runnable {
    public final android.content.Context context;
    public final int mode;

    /* androidx.profileinstaller's delayed profile write merged in by R8 (modes 1-3): no app code starts it, so it
       stays out of the build, unchanged (README).
    // This constructor always builds mode 1, the delayed main-looper step.
    public DownloadTask(final ProfileInstallerInitializer initializer, final android.content.Context context) {
        this.mode = 1;
        this.context = context;
    }
    */

    public DownloadTask(final android.content.Context context, final int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final android.content.Context context = this.context;
                // Clear the pending-run record before working, so a scheduleProcessing call made
                // during this run sees no live task and schedules a fresh one rather than being
                // ignored.
                synchronized (DownloadOutbox.class) {
                    DownloadOutbox.scheduledTask = null;
                    DownloadOutbox.nextRunAt = 0L;
                }
                final SessionStore sessionStore = new SessionStore(context);
                final AccountInfo accountInfo = sessionStore.getSessionOrEmpty();
                // A signed-out session (memberId <= 0) does nothing and schedules no further run.
                if (accountInfo.memberId > 0) {
                    final ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
                    try {
                        // Skips only when a ConnectivityManager exists and reports no active
                        // network; without a manager it still tries.
                        if (!(connectivityManager != null && connectivityManager.getActiveNetwork() == null)) {
                            final String info = StableDownloadService.deviceId(context);
                            if (!"mobile1".matches("mobile[1-5]")) {
                                throw new IllegalArgumentException("Invalid mobile channel");
                            }
                            final String baseUrl;
                            {
                                final android.content.SharedPreferences preferences = context
                                        .getApplicationContext()
                                        .getSharedPreferences("almas_api_endpoint_".concat("mobile1"), 0);
                                // One-time copy of the legacy endpoint settings into the
                                // per-channel file. The flag is written in the same edit, so later
                                // runs read only the new file.
                                if (!preferences.getBoolean("legacy_initialized", false)) {
                                    final android.content.SharedPreferences legacy = context
                                            .getApplicationContext()
                                            .getSharedPreferences("almas_api_endpoint", 0);
                                    String domain = SettingsStore.normalizeDomain(legacy.getString(
                                            "api_domain_override",
                                            ""
                                    ));
                                    // Falls back to base_url_override only when
                                    // api_domain_override normalizes to empty.
                                    if (domain.isEmpty()) {
                                        domain = SettingsStore.normalizeDomain(legacy.getString("base_url_override", ""));
                                    }

                                    preferences
                                            .edit()
                                            .putString("api_domain_override", domain)
                                            .putString(
                                                    "next_api_domain",
                                                    SettingsStore.normalizeDomain(legacy.getString("next_api_domain", ""))
                                            )
                                            .putBoolean("legacy_initialized", true)
                                            .apply();
                                }

                                final String domain = SettingsStore.normalizeDomain(preferences.getString(
                                        "api_domain_override",
                                        ""
                                ));
                                // An empty override uses the default host; otherwise the fixed API
                                // path is appended to the stored domain.
                                String base = domain.isEmpty() ? "https://api.example/api/almas/v1" : domain.concat(
                                        "/api/almas/v1"
                                );

                                while (base.endsWith("/")) {
                                    base = base.substring(0, base.length() - 1);
                                }

                                baseUrl = base;
                            }
                            // The return value is a wall-clock time, not a delay; 0 means nothing
                            // to reschedule.
                            final long retryDelay = DownloadOutbox.processOutbox(
                                    context,
                                    new ApiClient(baseUrl, info, sessionStore),
                                    sessionStore
                            );
                            // Converted to a relative delay of at least 1 s, e.g. a time 300 ms
                            // from now still waits 1000 ms.
                            if (retryDelay > 0L) {
                                DownloadOutbox.scheduleProcessing(
                                        context,
                                        java.lang.Math.max(1000L, retryDelay - System.currentTimeMillis())
                                );
                            }
                        }
                    } catch (final SQLException ignored) {
                        // A storage failure is only logged; this path does not reschedule.
                        DownloadLog.logWarning(context, "download_outbox_storage_failed");
                    }
                }
                return;
            }
            /* androidx.profileinstaller (left out, README):
            case 1: {
                final Handler handler = android.os.Build.VERSION.SDK_INT
                        >= 28
                        ? HandlerFactory.create(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());
                // Jitter is 0 to 999 ms, so the post lands 5000 to 5999 ms later.
                final int jitter = new java.util.Random().nextInt(java.lang.Math.max(1000, 1));
                handler.postDelayed(new DownloadTask(context, 2), ((long) (jitter + 5000)));
                return;
            }
            case 2: {
                // No core threads and at most one, so the pool's thread is not kept alive once
                // idle.
                new java.util.concurrent.ThreadPoolExecutor(
                                0,
                                1,
                                0,
                                java.util.concurrent.TimeUnit.MILLISECONDS,
                                new java.util.concurrent.LinkedBlockingQueue()
                        )
                        .execute(new DownloadTask(context, 3));
                return;
            }
            default: {
                // Mode 3, posted by mode 2, lands here.
                final Dispatcher dispatcher = Scheduler.dispatcher;
                Scheduler.schedule(context, new JobConfig(1), dispatcher, false);
                return;
            }
            */
        }
    }
}
