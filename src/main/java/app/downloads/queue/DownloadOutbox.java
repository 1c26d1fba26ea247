/*
 * Sends queued download events for the signed-in member to the server one at a time, oldest
 * eligible first. Each event is deleted on success, delayed with backoff, or set aside when the
 * server rejects it. Events are stored in the download_events table through DownloadQueueStore,
 * and access is guarded by the DownloadQueueStore class lock. enqueueEvent inserts an event and
 * then calls registerNetworkListener, which requests an immediate run. scheduleProcessing keeps at
 * most one pending DownloadTask on a single-thread executor. That task runs processOutbox and uses
 * its returned wall-clock time to schedule the next run. scheduledTask and nextRunAt are shared
 * with DownloadTask under this class's monitor.
 */
package app.downloads.queue;

import app.api2.ApiClient;
import app.api2.ApiResponseException;
import app.api2.SessionStore;
import app.movie.tasks.NetworkWatcher;

import app.account.AccountInfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.dorrorel.movie.StableDownloadService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DownloadOutbox {
    /**
     * 6 hours, or 21,600,000 ms. This is how long an event waits when the server reports that
     * tracking is disabled.
     */
    public static final long blockedRetryMillis = TimeUnit.HOURS.toMillis(6L);

    /**
     * A single thread, so two outbox runs never overlap.
     */
    @NonNull public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    // Guarded by the class monitor.
    public static ScheduledFuture<?> scheduledTask;
    /**
     * Measured in SystemClock.elapsedRealtime, not wall-clock time. It records when the pending
     * task fires, so an earlier request can replace it.
     */
    public static long nextRunAt;
    public static boolean networkListenerRegistered;

    /**
     * The delay in seconds is min(3600, 15 << min(attempt, 8)). Attempt 0 gives 15 s, attempt 3
     * gives 120 s, and attempt 8 or more gives 3840 s, capped at 3600 s. A larger server
     * retryAfter, in ms, wins. The result is a wall-clock time passed to scheduleRetry with false,
     * whereas rejected critical events pass true.
     */
    public static long scheduleBackoff(
            android.content.Context context,
            int memberId,
            OutboxEvent event,
            long retryAfter
    ) {
        final long backoff = TimeUnit.SECONDS.toMillis(java.lang.Math.min(
                3_600L,
                15L << java.lang.Math.min(event.attempt, 8)
        ));
        final long now = System.currentTimeMillis();
        final long eligibleAt = java.lang.Math.max(backoff, retryAfter) + now;
        DownloadQueueStore.scheduleRetry(context, memberId, event, eligibleAt, false);
        return eligibleAt;
    }

    /**
     * Returns the wall-clock time for the next run, or 0 when there is nothing to schedule.
     * DownloadTask reschedules only when the result is positive, waiting at least 1000 ms. At most
     * 50 events are handled per call.
     */
    public static long processOutbox(android.content.Context context, ApiClient client, SessionStore sessionStore) {
        AccountInfo accountInfo = sessionStore.getSessionOrEmpty();
        int memberId = accountInfo.memberId;
        if (memberId <= 0) {
            return 0L;
        }
        for (int processed = 0; processed < 50; ++processed) {
            // Stops if the session generation changed during the loop, for example because the
            // member switched. This keeps events from being sent with stale account data.
            if (!((String) accountInfo.generation).equals(sessionStore.getGeneration())) {
                return 0L;
            }

            OutboxEvent event;
            // Holds the same lock that enqueueEvent uses, so the read does not interleave with an
            // insert. Events with blocked=1 or a future eligible_at are skipped.
            synchronized (DownloadQueueStore.class) {
                final SQLiteDatabase database = DownloadQueueStore.openDatabase(context);
                try (Cursor cursor = database.rawQuery(
                        "SELECT seq, link_id, body, critical, attempt FROM download_events WHERE member_id=? AND blocked=0 AND eligible_at<=? ORDER BY seq LIMIT 1",
                        new String[]{String.valueOf(memberId), String.valueOf(System.currentTimeMillis())}
                )) {
                    if (cursor.moveToFirst()) {
                        final long seq = cursor.getLong(0);
                        final String linkId = cursor.getString(1);
                        final String body = cursor.getString(2);
                        final boolean critical = cursor.getInt(3) != 0;
                        final int attempt = cursor.getInt(4);
                        event = new OutboxEvent();
                        event.seq = seq;
                        event.linkId = linkId;
                        event.body = body;
                        event.critical = critical;
                        event.attempt = attempt;
                    } else {
                        event = null;
                    }
                }
            }
            if (event == null) {
                // The queue is empty or nothing is due yet. The next time is whatever the store
                // reports for this member.
                return DownloadQueueStore.nextEligibleTime(context, memberId);
            }
            final JSONObject payload;
            try {
                payload = new JSONObject((String) event.body);
            }
            catch (JSONException ignored) {
                // An unreadable body is never sent. A critical event is kept through scheduleRetry
                // with true, which takes it out of the blocked=0 query, and a warning is logged. A
                // non-critical event is deleted.
                if (event.critical) {
                    DownloadQueueStore.scheduleRetry(context, memberId, event, 0L, true);
                    DownloadLog.logWarning(context, "download_outbox_completion_rejected");
                }
                else {
                    DownloadQueueStore.deleteEvent(context, memberId, event.seq);
                }
                continue;
            }

            try {
                final JSONObject response = client.trackDownload((String) event.linkId, payload, accountInfo).data;
                // Only a response with tracked=true and a positive event_id removes the event. Any
                // other 2xx payload counts as not tracked.
                if (isTracked(response)) {
                    DownloadQueueStore.deleteEvent(context, memberId, event.seq);
                    continue;
                }
                // Tracking is disabled on the server, so this event is pushed 6 hours out and the
                // loop moves on to the next one.
                if ("download_event_tracking_disabled".equals(response.opt("reason"))) {
                    DownloadQueueStore.scheduleRetry(
                            context,
                            memberId,
                            event,
                            System.currentTimeMillis() + blockedRetryMillis,
                            false
                    );
                    continue;
                }
                // Any other response backs off this event and ends the run, leaving the remaining
                // events untouched.
                scheduleBackoff(context, memberId, event, 0L);
                return DownloadQueueStore.nextEligibleTime(context, memberId);
            }
            catch (final ApiResponseException e) {
                final int statusCode = e.statusCode;
                // Only these four error codes under 400, 409 or 422 count as a permanent
                // rejection, handled like an unreadable body. Other codes fall through to backoff.
                if (statusCode == 400 || statusCode == 409 || statusCode == 422) {
                    switch (e.error.code) {
                        case "download_event_conflict":
                        case "invalid_link_id":
                        case "invalid_metadata":
                        case "invalid_download_event":
                            if (event.critical) {
                                DownloadQueueStore.scheduleRetry(context, memberId, event, 0L, true);
                                DownloadLog.logWarning(context, "download_outbox_completion_rejected");
                            }
                            else {
                                DownloadQueueStore.deleteEvent(context, memberId, event.seq);
                            }
                            continue;
                    }
                }

                // back off; on rate limiting or a server delay, hold back the member's other pending events too
                final long nextEligibleAt = scheduleBackoff(context, memberId, event, e.retryAfter);
                // For example, a 429 with retryAfter 60000 at attempt 0 gives max(15000, 60000),
                // so eligible_at becomes now + 60 s. Every other unblocked event of this member
                // that was due sooner is moved to that time too.
                if (e.statusCode == 429 || e.retryAfter > 0L) {
                    synchronized (DownloadQueueStore.class) {
                        DownloadQueueStore.openDatabase(context).execSQL(
                                "UPDATE download_events SET eligible_at=? WHERE member_id=? AND blocked=0 AND eligible_at<?",
                                new Object[]{nextEligibleAt, memberId, nextEligibleAt}
                        );
                    }
                }
                return DownloadQueueStore.nextEligibleTime(context, memberId);
            }
            catch (IOException | JSONException ignored) {
                // Network and parse failures back off this event and end the run.
                scheduleBackoff(context, memberId, event, 0L);
                return DownloadQueueStore.nextEligibleTime(context, memberId);
            }
        }
        // The 50-event limit was reached with more events possibly due, so the next run is asked
        // for in about one second.
        return System.currentTimeMillis() + 1_000L;
    }

    /**
     * event_id must be an Integer or Long greater than 0. A string "5", a double 5.0 or 0 all
     * fail, and so does a tracked value that is not the Boolean true.
     */
    public static boolean isTracked(final JSONObject payload) {
        final Object id = payload.opt("event_id");
        return Boolean.TRUE.equals(payload.opt("tracked"))
                && (id instanceof Integer || id instanceof Long)
                && ((Number) id).longValue() > 0L;
    }

    /**
     * Uses the application context so that neither the callback nor the task holds on to the
     * caller's context. If registration throws, the flag stays false and a later call tries again.
     * Processing is requested immediately either way.
     */
    public static void registerNetworkListener(android.content.Context context) {
        final android.content.Context applicationContext = context.getApplicationContext();
        synchronized (DownloadOutbox.class) {
            if (!networkListenerRegistered) {
                final ConnectivityManager connectivityManager = applicationContext.getSystemService(ConnectivityManager.class);
                if (connectivityManager != null) {
                    try {
                        connectivityManager.registerDefaultNetworkCallback(new NetworkWatcher(2, applicationContext));
                        networkListenerRegistered = true;
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        scheduleProcessing(applicationContext, 0L);
    }

    /**
     * Ignored when memberId is 0 or less. The insert runs in a transaction under the store lock,
     * then the listener is registered and a run is requested.
     */
    public static void enqueueEvent(
            StableDownloadService service,
            int memberId,
            String linkId,
            String rawUrl,
            JSONObject item
    ) {
        if (memberId <= 0) {
            return;
        }
        synchronized (DownloadQueueStore.class) {
            final SQLiteDatabase database = DownloadQueueStore.openDatabase(service);
            database.beginTransaction();
            try {
                DownloadQueueStore.insertEvent(
                        database,
                        memberId,
                        linkId,
                        rawUrl,
                        item
                );
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        registerNetworkListener(service);
    }

    /**
     * Synchronized on the class, the same monitor DownloadTask uses when it clears the fields. A
     * new task is scheduled only if none is pending, or if this request is earlier and the pending
     * one can still be cancelled. For example, with a run due in 60 s, a call with 0 replaces it.
     * With a run due in 1 s, a call with 5000 leaves it alone.
     */
    public static synchronized void scheduleProcessing(android.content.Context context, long delayMillis) {
        final long runAt = SystemClock.elapsedRealtime() + delayMillis;
        if (scheduledTask == null || scheduledTask.isDone()) {
            nextRunAt = runAt;
            scheduledTask = executor.schedule(
                    new DownloadTask(context, 0),
                    delayMillis,
                    TimeUnit.MILLISECONDS
            );
        } else if (nextRunAt > runAt && scheduledTask.cancel(false)) {
            nextRunAt = runAt;
            scheduledTask = executor.schedule(
                    new DownloadTask(context, 0),
                    delayMillis,
                    TimeUnit.MILLISECONDS
            );
        }
    }
}
