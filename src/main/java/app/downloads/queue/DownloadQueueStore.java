/*
 * Keeps a download queue in a SQLite table of JSON rows ordered by a position column, and mirrors
 * it in static in-memory state: the items map, completed and failed counters, the set of
 * downloading ids and a lazily built list of pending ids. openDatabase opens the database once. On
 * that first open it imports a legacy JSON array from SharedPreferences, parses every row, moves
 * unreadable rows to a quarantine table and only then fills the cache. Write methods change the
 * database first, usually in one transaction, and then update the cache through cacheItem or
 * adjustCounters, dropping any resolvedLinks entry for the changed id. The same preferences file
 * also holds the download service's running flag, its mode and its manual id set, plus a history
 * of finished downloads. A download_events outbox table has per-member caps and retry scheduling.
 */
package app.downloads.queue;

import app.movie.tasks.StatusFieldUpdater;
import app.api2.SessionStore;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.StableDownloadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;


public abstract class DownloadQueueStore {
    private static final String PREFS = "stable_downloader";

    /**
     * Mirror of the queue rows keyed by id, iterated in queue order: insertItems appends to it and
     * reorder rebuilds it. Entries should be replaced through cacheItem so the counters and the
     * downloading set stay in step.
     */
    public static final LinkedHashMap<String, DownloadItem> itemsById = new LinkedHashMap<>();

    /**
     * An id's entry is removed whenever that item is updated or removed, so no value stored here
     * outlives a change to its item.
     */
    public static final HashMap<String, Object> resolvedLinks = new HashMap<>();

    /**
     * Ids whose cached status is "downloading", kept by adjustCounters; its size is the middle
     * figure in getStats.
     */
    public static final LinkedHashSet<String> downloadingIds = new LinkedHashSet<>();

    /**
     * Set by openDatabase only after a successful load and reused by every later call; it stays
     * null until then.
     */
    public static SQLiteDatabase database;

    /**
     * Copied from the load result: true when the legacy preference data could not be read or the
     * quarantine table holds any row.
     */
    public static boolean quarantined;
    /**
     * Running counts of cached items in the "completed" and "failed" states, kept by
     * adjustCounters.
     */
    public static int completedCount;
    public static int failedCount;
    /**
     * Unmodifiable list of ids that are not completed, built on demand by getPendingIds; null
     * means it must be rebuilt, and it is reset on insert, removal, reorder and any move into or
     * out of "completed".
     */
    public static List<String> activeItemsCache;

    /**
     * Opening first guarantees the cache is loaded, so even the first call sees the stored queue;
     * the list keeps queue order.
     */
    public static synchronized ArrayList<DownloadItem> getAllItems(Context c) {
        openDatabase(c);
        ArrayList<DownloadItem> l = new ArrayList<>(itemsById.size());
        for (DownloadItem i : itemsById.values()) l.add(DownloadItem.copyOf(i));
        return l;
    }

    public static synchronized DownloadItem getItem(Context c, String id) {
        openDatabase(c);
        DownloadItem i = itemsById.get(id);
        // Unknown ids give null.
        return i == null ? null : DownloadItem.copyOf(i);
    }

    /**
     * The modifier works on a copyOf result, and the row is written before the cache is touched,
     * so an exception from the modifier or from the database leaves the cached item as it was; an
     * unknown id is ignored.
     */
    public static synchronized void updateItem(Context c, String id, QueueListener modifier) {
        SQLiteDatabase db = openDatabase(c);
        DownloadItem base = itemsById.get(id);
        if (base == null) return;
        DownloadItem updated = DownloadItem.copyOf(base);
        modifier.apply(updated);
        updateItemRow(db, updated);
        cacheItem(updated);
        resolvedLinks.remove(id);
    }

    /**
     * Copies of the matching items are modified first, then all their rows are written in one
     * transaction, and only then is the cache updated; the return value is the number of items
     * changed. The matcher receives the cached objects themselves.
     */
    public static synchronized int updateMatching(ContextWrapper context, Predicate<DownloadItem> matcher, QueueListener modifier) {
        SQLiteDatabase db = openDatabase(context);
        ArrayList<DownloadItem> changed = new ArrayList<>();
        for (DownloadItem base : itemsById.values()) {
            if (matcher.test(base)) {
                DownloadItem updated = DownloadItem.copyOf(base);
                modifier.apply(updated);
                changed.add(updated);
            }
        }
        // Nothing matched, so no transaction is opened.
        if (changed.isEmpty()) return 0;
        db.beginTransaction();
        try {
            for (DownloadItem item : changed) updateItemRow(db, item);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only after the commit; if an update throws, endTransaction rolls back and the
        // cache keeps the old items.
        for (DownloadItem item : changed) {
            cacheItem(item);
            resolvedLinks.remove(item.id);
        }
        return changed.size();
    }

    // Any status other than "queued" is stored as "paused".
    public static int setStatus(ContextWrapper context, Set<String> ids, String status) {
        // For example "downloading", "failed" or null all become "paused".
        String target = !"queued".equals(status) ? "paused" : "queued";
        // Returns updateMatching's count of items it changed.
        return updateMatching(context, new IdSetMatcher(ids), new StatusFieldUpdater(1, target, ""));
    }

    /**
     * Reports LOAD_FAILED when opening throws SQLException, LOAD_QUARANTINED when the load found
     * quarantined or unreadable data, and LOAD_READY otherwise; after the first successful open it
     * just reports the stored flag.
     */
    public static synchronized int loadStatus(MainActivity activity) {
        try {
            openDatabase(activity);
        } catch (SQLException error) {
            return LOAD_FAILED;
        }
        return quarantined ? LOAD_QUARANTINED : LOAD_READY;
    }

    /**
     * Drops requests whose dedupe key matches an existing item or an earlier request in the same
     * batch, and drops ids already in use; returns the number accepted, which insertItems then
     * writes and caches.
     */
    public static synchronized int enqueue(Context c, ArrayList<DownloadItem> requests) {
        SQLiteDatabase db = openDatabase(c);
        ArrayList<DownloadItem> accepted = new ArrayList<>();
        HashSet<String> known = new HashSet<>();
        for (DownloadItem item : itemsById.values()) known.add(dedupeKey(item));
        HashSet<String> accepted_ids = new HashSet<>();
        // The member id is stamped only on items that carry a link id.
        int memberId = new SessionStore(c).getSessionOrEmpty().memberId;
        long now = System.currentTimeMillis();
        int s = 0;
        for (DownloadItem r : requests) {
            if (r == null) continue;
            String url = r.url == null ? "" : r.url.trim();
            // A copy with the cleaned file name exists only to build the dedupe key, because link
            // keys include the file name.
            DownloadItem keyed = DownloadItem.copyOf(r);
            // A blank name falls back to the URL's last path segment; for a path
            // "/a/My%20Film.mp4" the name becomes "My Film.mp4".
            keyed.fileName = sanitizeFileName(r.fileName == null || r.fileName.trim().isEmpty() ? fileNameFromUrl(url) : r.fileName);
            String accepted_key = dedupeKey(keyed);
            // An empty key means there is neither a usable link pair nor a URL, so the request is
            // skipped.
            if (accepted_key.isEmpty() || known.contains(accepted_key)) continue;
            DownloadItem item = new DownloadItem();
            // s counts only accepted items, so two generated ids from the same batch and URL still
            // differ by their index.
            item.id = r.id == null || r.id.trim().isEmpty() ?
                        ("main-api-" + now + "-" + s + "-" + Integer.toHexString(url.hashCode())) : r.id.trim();
            // accepted_ids.add returns false for a repeat within this batch, so the second request
            // with that id is skipped.
            if (itemsById.containsKey(item.id) || !accepted_ids.add(item.id)) continue;
            item.url = url;
            item.fileName = keyed.fileName;
            // A blank label is inferred from the file extension: .srt, .vtt, .ass and .ssa give
            // "subtitle", anything else "video"; a given label is kept as is.
            String label = r.label == null || r.label.trim().isEmpty() ? (item.fileName == null ? "" : item.fileName.toLowerCase(Locale.US)).endsWith(".srt") || (item.fileName == null ? "" : item.fileName.toLowerCase(Locale.US)).endsWith(".vtt") || (item.fileName == null ? "" : item.fileName.toString().toLowerCase(Locale.US)).endsWith(".ass") || (item.fileName == null ? "" : item.fileName.toString().toLowerCase(Locale.US)).endsWith(".ssa") ? "subtitle" : "video" : r.label;
            String normalized_label = label == null ? "" : label.trim().toLowerCase(Locale.US);
            // After trimming and lower-casing, any label other than "video" or "subtitle" is
            // stored as "".
            item.label = "video".equals(normalized_label) || "subtitle".equals(normalized_label) ? normalized_label : "";
            item.relativeDir = sanitizeRelativeDir(r.relativeDir);
            item.linkId = r.linkId == null ? "" : r.linkId.trim();
            // A negative post id becomes 0, which also makes dedupeKey fall back to the URL key.
            item.postId = Math.max(0, r.postId);
            item.eventMemberId = item.linkId.isEmpty() ? 0 : memberId;
            item.refreshEndpoint = r.refreshEndpoint == null ? "" : r.refreshEndpoint.trim();
            item.secureLink = r.secureLink;
            item.status = "queued";
            item.error = "";
            // Adding the batch index gives items in one batch distinct creation times in request
            // order.
            item.createdAt = now + s;
            item.updatedAt = now;
            accepted.add(item);
            known.add(accepted_key);
            // s is both the index used for ids and creation times and the count returned.
            s++;
        }
        // insertItems caches only after its transaction commits, so a failed insert adds nothing
        // to the cache.
        insertItems(db, accepted);
        return s;
    }

    /**
     * A null id switches to queue mode and drops the manual id set; otherwise the id joins the
     * existing manual set in manual mode; apply updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    public static synchronized void markServiceRunning(StableDownloadService s, String id) {
        SharedPreferences.Editor editor = s.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("running", true);
        if (id == null) {
            editor.putString("mode", "queue").remove("manual_ids");
        } else {
            HashSet<String> ids = new HashSet<>(getManualIds(s));
            ids.add(id);
            editor.putString("mode", "manual").putStringSet("manual_ids", ids);
        }
        editor.apply();
    }

    /**
     * Only the mode changes, so the running flag and the manual ids stay, but isQueueMode and
     * isManualMode both become false.
     */
    public static synchronized void clearServiceMode(StableDownloadService s) {
        s.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("mode", "none").apply();
    }

    /**
     * Resets all three keys together.
     */
    public static synchronized void stopServiceMode(StableDownloadService s) {
        SharedPreferences.Editor editor = s.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("running", false);
        editor.putString("mode", "none").remove("manual_ids");
        editor.apply();
    }

    public static synchronized boolean isRunning(Context c) {
        try {
            // ClassCastException means the key holds another type; that counts as not running.
            return getPreferences(c).getBoolean("running", false);
        } catch (ClassCastException error) {
            return false;
        }
    }
    public static synchronized String getMode(Context c) {
        try {
            return getPreferences(c).getString("mode", "none");
        } catch (ClassCastException error) {
            return "none";
        }
    }

    /**
     * Normally returns a new mutable set; on a type mismatch it returns the immutable empty set.
     */
    public static synchronized Set<String> getManualIds(Context c) {
        try {
            return new HashSet<>(getPreferences(c).getStringSet("manual_ids", Collections.emptySet()));
        } catch (ClassCastException error) {
            return Collections.emptySet();
        }
    }
    /**
     * Both modes require the running flag as well as the matching mode string.
     */
    public static synchronized boolean isQueueMode(Context c) { return isRunning(c) && "queue".equals(getMode(c)); }
    public static synchronized boolean isManualMode(Context c) { return isRunning(c) && "manual".equals(getMode(c)); }

    public static synchronized OutboxStats getStats(MainActivity c) {
        openDatabase(c);
        // The first figure counts every item that is not completed, failed and downloading
        // included; with 10 items, 3 completed, 2 downloading and 1 failed the figures are 7, 2
        // and 1.
        return new OutboxStats(itemsById.size() - completedCount, downloadingIds.size(), failedCount);
    }

    public static synchronized List<String> getPendingIds(MainActivity c) {
        openDatabase(c);
        // The same list object is returned until a change resets activeItemsCache.
        if (activeItemsCache == null) {
            ArrayList<String> pending = new ArrayList<>();
            for (DownloadItem item : itemsById.values())
                if (!"completed".equals(item.status)) pending.add(item.id);
            activeItemsCache = Collections.unmodifiableList(pending);
        }
        return activeItemsCache;
    }

    // With an id, checks only that item (failed items count too); without one, checks the whole queue.
    public static synchronized boolean hasPendingWork(MainActivity c, String id) {
        openDatabase(c);
        // A null or blank id selects the whole-queue check below.
        String clean = id == null ? "" : id.trim();
        if (!clean.isEmpty()) {
            DownloadItem item = itemsById.get(clean);
            if (item != null) {
                if ("failed".equals(item.status)) return true;
                if ("queued".equals(item.status) || "paused".equals(item.status) || "waiting_network".equals(item.status)) return true;
            }
            // An unknown id, or an item in any other state, gives false.
            return false;
        }
        // In the whole-queue check, "downloading" and "failed" items do not count as pending work.
        for (DownloadItem item : itemsById.values())
            if ("queued".equals(item.status) || "paused".equals(item.status) || "waiting_network".equals(item.status)) return true;
        return false;
    }

    /**
     * Has no lock of its own; its synchronized callers hold the class lock. If opening or loading
     * throws SQLException, the helper is closed and the error rethrown with database still null,
     * so the next call tries again.
     */
    public static SQLiteDatabase openDatabase(Context c) {
        if (database != null) return database;
        QueueDbHelper helper = new QueueDbHelper(
                c.getApplicationContext(), DB_NAME, null,
                DB_VERSION, new CorruptionHandler()
        );
        // Set before the first getWritableDatabase call so that it applies when the database is
        // opened.
        helper.setWriteAheadLoggingEnabled(true);
        SQLiteDatabase openedDatabase;
        QueueLoadResult result;
        try {
            openedDatabase = helper.getWritableDatabase();
            result = loadQueue(
                    openedDatabase,
                    c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE));
        } catch (SQLException error) {
            helper.close();
            throw error;
        }
        // cacheItem also counts each item's status into the counters and the downloading set.
        for (DownloadItem item : result.items) cacheItem(item);
        quarantined = result.consumed;
        // Assigned only after the cache is filled, so the early return above always finds a loaded
        // cache.
        database = openedDatabase;
        SharedPreferences preferences = c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A manual run without a saved id set falls back to the items currently downloading.
        if (isManualMode(c) && !preferences.contains("manual_ids"))
            preferences.edit().putStringSet("manual_ids", new HashSet<>(downloadingIds)).commit();
        return database;
    }

    /**
     * Replaces the cached item. When the status is unchanged nothing else is needed; otherwise the
     * old status is subtracted and the new one added. For example "downloading" to "completed"
     * removes the id from downloadingIds, raises completedCount by one and resets the pending
     * list. A replaced item needs a non-null status.
     */
    public static void cacheItem(DownloadItem item) {
        DownloadItem previous = itemsById.put(item.id, item);
        if (previous != null && item.status.equals(previous.status)) return;
        if (previous == null
            || "completed".equals(previous.status) != "completed".equals(item.status))
            activeItemsCache = null;
        if (previous != null) adjustCounters(previous, -1);
        adjustCounters(item, 1);
    }

    /**
     * Callers pass +1 or -1; statuses other than the three below change nothing.
     */
    public static void adjustCounters(DownloadItem item, int delta) {
        if ("completed".equals(item.status)) completedCount += delta;
        if ("failed".equals(item.status)) failedCount += delta;
        if ("downloading".equals(item.status)) {
            if (delta > 0) downloadingIds.add(item.id);
            else downloadingIds.remove(item.id);
        }
    }

    /**
     * Removes the items from the queue (rows in one transaction, then the cache); unknown ids are ignored.
     */
    public static synchronized void removeItems(Context c, Set<String> ids) {
        SQLiteDatabase db = openDatabase(c);
        ArrayList<DownloadItem> removed = new ArrayList<>();
        for (String id : ids) {
            DownloadItem item = itemsById.get(id);
            if (item != null) removed.add(item);
        }
        // No known ids, so no transaction is opened.
        if (removed.isEmpty()) return;
        db.beginTransaction();
        try {
            for (DownloadItem item : removed) db.delete("queue", "id = ?", new String[]{item.id});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only after the commit, so a failed delete leaves the cache intact.
        for (DownloadItem item : removed) {
            itemsById.remove(item.id);
            // Subtracts by the removed item's status, undoing what cacheItem added.
            adjustCounters(item, -1);
            resolvedLinks.remove(item.id);
        }
        activeItemsCache = null;
    }

    /**
     * Puts the given ids first, in that order, before the other items (which keep theirs); unknown ids are ignored.
     */
    public static synchronized void reorder(Context c, List<String> first) {
        SQLiteDatabase db = openDatabase(c);
        LinkedHashSet<String> order = new LinkedHashSet<>();
        // Unknown ids are dropped, and a repeated id keeps its first place.
        for (String id : first) if (itemsById.containsKey(id)) order.add(id);
        // addAll appends the remaining ids in their current order, and ids already placed keep
        // their slot; items a,b,c,d with first = c,x,a give c,a,b,d.
        order.addAll(itemsById.keySet());
        db.beginTransaction();
        try {
            long position = 0;
            for (String id : order) {
                ContentValues values = new ContentValues();
                // Every item gets a dense position from 0, overwriting gaps left by earlier
                // inserts.
                values.put("position", position++);
                db.update("queue", values, "id = ?", new String[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Rebuilt after the commit so that iteration order matches the stored positions.
        LinkedHashMap<String, DownloadItem> ordered = new LinkedHashMap<>();
        for (String id : order) ordered.put(id, itemsById.get(id));
        itemsById.clear();
        itemsById.putAll(ordered);
        activeItemsCache = null;
    }

    /**
     * The finished downloads (the downloads screen's history): a title and time per download, newest last. Unreadable
     * stored JSON starts a new list.
     */
    public static synchronized void recordCompletedEvent(Context c, String title) {
        String name = title == null ? "" : title.trim();
        // Blank or null titles are not recorded.
        if (name.isEmpty()) return;
        // Read, append and write happen under the class lock, so two calls cannot lose each
        // other's event within this process.
        JSONArray events = loadCompletedEvents(c);
        try {
            events.put(new JSONObject().put("title", name).put("time", System.currentTimeMillis()));
        } catch (JSONException ignored) {
        }
        getPreferences(c).edit().putString("completed_events", events.toString()).apply();
    }

    /**
     * A missing key gives an empty array; malformed JSON or a value of another type also gives a
     * new empty array.
     */
    public static synchronized JSONArray loadCompletedEvents(Context c) {
        try {
            return new JSONArray(getPreferences(c).getString("completed_events", "[]"));
        } catch (JSONException | ClassCastException error) {
            return new JSONArray();
        }
    }

    public static synchronized void clearCompletedEvents(Context c) {
        getPreferences(c).edit().remove("completed_events").apply();
    }

    /**
     * Deletes one outbox row by member and sequence; deleting a missing row does nothing.
     */
    public static synchronized void deleteEvent(Context c, int memberId, long sequence) {
        openDatabase(c).delete("download_events", "member_id = ? AND seq = ?",
                new String[]{String.valueOf(memberId), String.valueOf(sequence)});
    }

    public static void insertEvent(SQLiteDatabase db, int memberId, String eventId, String linkId, JSONObject body) {
        // Only "download_completed" events are critical, and critical events skip the size caps.
        // With 8000 non-critical rows in total, a member holding 500 gets nothing inserted, while
        // a member holding 2000 is inserted and then trimmed back to 2000.
        int critical = "download_completed".equals(body.optString("event")) ? 1 : 0;
        // Once the non-critical backlog is full, only members already at their own cap keep inserting (trimmed below).
        if (critical == 0 && DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM download_events WHERE critical=0",
                null) >= 8000L && DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM download_events WHERE critical=0 AND member_id=?",
                new String[]{String.valueOf(memberId)}) < 2000L) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("member_id", memberId);
        values.put("event_id", eventId);
        values.put("link_id", linkId);
        values.put("body", body.toString());
        values.put("critical", critical);
        // A conflicting row is ignored rather than replaced, and the insert then returns -1.
        long rowId = db.insertWithOnConflict("download_events", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // For a critical event, -1 is acceptable only when a row with the same member and event id
        // already exists; otherwise the SQLException makes the completion's loss visible to the
        // caller.
        if (rowId == -1L && critical != 0 && DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM download_events WHERE member_id=? AND event_id=?",
                new String[]{String.valueOf(memberId), eventId}) == 0L) {
            throw new SQLException("Download completion was not persisted");
        }
        // Keeps only the member's newest 2000 non-critical rows by seq: LIMIT -1 OFFSET 2000
        // selects every older row, so a member at 2001 loses its oldest row.
        if (critical == 0 && rowId != -1L) {
            db.execSQL("DELETE FROM download_events WHERE seq IN (SELECT seq FROM download_events WHERE critical=0 AND member_id=? ORDER BY seq DESC LIMIT -1 OFFSET 2000)",
                    new Object[]{memberId});
        }
    }

    public static void updateItemRow(SQLiteDatabase db, DownloadItem item) {
        // The timestamp is set on the passed item itself, so the cached copy gets the same value;
        // a missing row updates nothing and raises no error.
        item.updatedAt = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("item", toJson(item));
        db.update("queue", values, "id = ?", new String[]{item.id});
    }

    /**
     * The keys written here are what loadQueue later hands to DownloadItemParser; the label is
     * stored under "file_type".
     */
    public static String toJson(DownloadItem item) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", item.id);
            object.put("url", item.url);
            object.put("file_name", item.fileName);
            object.put("file_type", item.label);
            object.put("relative_dir", item.relativeDir);
            object.put("link_id", item.linkId);
            object.put("post_id", item.postId);
            object.put("event_member_id", item.eventMemberId);
            object.put("refresh_endpoint", item.refreshEndpoint);
            object.put("secure_link", item.secureLink);
            object.put("user_paused", item.userPaused);
            object.put("validator", item.validator);
            object.put("resource_key", item.resourceKey);
            object.put("verified_file_time", item.verifiedFileTime);
            object.put("status", item.status);
            object.put("error", item.error);
            object.put("downloaded_bytes", item.downloadedBytes);
            object.put("total_bytes", item.totalBytes);
            object.put("speed_bytes_per_second", item.speedBytesPerSecond);
            object.put("retry_attempts", item.retryAttempts);
            object.put("retry_available_at", item.retryAvailableAt);
            object.put("created_at", item.createdAt);
            object.put("updated_at", item.updatedAt);
        } catch (JSONException error) {
            throw new IllegalStateException("Cannot encode download item", error);
        }
        return object.toString();
    }

    public static void insertItems(SQLiteDatabase db, ArrayList<DownloadItem> items) {
        // An empty batch opens no transaction.
        if (items.isEmpty()) return;
        long position;
        try (Cursor cursor = db.rawQuery("SELECT " + "MAX" + "(position) FROM queue", null)) {
            cursor.moveToFirst();
            // New rows go after the current maximum position, or from 0 in an empty table; with a
            // maximum of 4 they get 5, 6 and so on.
            position = cursor.isNull(0) ? 0 : cursor.getLong(0) + 1;
        }
        db.beginTransaction();
        try {
            // insertOrThrow makes a duplicate id abort the whole batch, since the transaction then
            // rolls back.
            for (DownloadItem item : items) insertQueueRow(db, item.id, position++, toJson(item));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Cached only after the commit.
        for (DownloadItem item : items) cacheItem(item);
    }

    /**
     * Runs inside loadQueue's transaction. Legacy entries are placed after the existing rows at
     * position plus index, so skipped entries leave gaps. An id already present with identical
     * text is skipped; different text is quarantined as "conflicting_id"; a parse failure is
     * quarantined with its message.
     */
    public static void importLegacy(SQLiteDatabase db, JSONArray legacy) {
        long position = DatabaseUtils.longForQuery(db, "SELECT COALESCE(MAX(position)+1,0) FROM queue", null);
        HashMap<String, String> existing = new HashMap<>();
        try (Cursor cursor = db.rawQuery("SELECT id,item FROM queue", null)) {
            while (cursor.moveToNext()) existing.put(cursor.getString(0), cursor.getString(1));
        }
        for (int index = 0; index < legacy.length(); index++) {
            Object rawObject = legacy.opt(index);
            // Strings are quoted so the stored text is a JSON value; other values use their own
            // string form.
            String raw = rawObject instanceof String ? JSONObject.quote((String) rawObject) : String.valueOf(rawObject);
            // The id is recorded in quarantine only when the entry is a JSON object.
            String rawId = rawObject instanceof JSONObject
                    ? ((JSONObject) rawObject).optString("id", "") : "";
            try {
                DownloadItem item = DownloadItemParser.parseItem(rawObject, null);

                String prior = existing.get(item.id);
                if (prior != null) {
                    // The comparison is on raw text, not on parsed fields.
                    if (!prior.equals(raw))
                        quarantine(db, "legacy", item.id, index, raw, "conflicting_id");
                } else {
                    insertQueueRow(db, item.id, position + index, raw);
                    existing.put(item.id, raw);
                }
            } catch (ItemParseException error) {
                quarantine(db, "legacy", rawId, index, raw, error.getMessage());
            }
        }
        // The marker makes the import happen only once per database.
        db.execSQL("INSERT INTO queue_meta (name) VALUES ('legacy_imported')");
    }

    /**
     * Runs in one transaction: a one-time legacy import, then parsing of every row in position and
     * insertion order, quarantining and deleting rows that fail, and finally the consumed flag. If
     * the legacy data is unreadable, consumed is set and no marker is written, so the import is
     * attempted again on the next open.
     */
    public static QueueLoadResult loadQueue(SQLiteDatabase db, SharedPreferences preferences) {
        QueueLoadResult result = new QueueLoadResult(0);
        db.beginTransaction();
        SQLException failure = null;
        try {
            try (Cursor cursor = db.rawQuery("SELECT 1 FROM queue_meta WHERE name = 'legacy_imported'", null)) {
                boolean imported = cursor.moveToFirst();
                if (!imported) {
                    JSONArray legacy = null;
                    try {
                        // A missing key reads as "[]", which imports nothing but still writes the
                        // marker.
                        JSONTokener tokener = new JSONTokener(preferences.getString(KEY_ITEMS, "[]"));
                        Object legacyValue = tokener.nextValue();
                        // nextClean returns '\0' at the end of input, so anything after the first
                        // value, such as "[]x", counts as unreadable.
                        if (tokener.nextClean() != '\0') throw new JSONException("Trailing record data");
                        // A value that is not an array, such as an object, leaves legacy null.
                        if (legacyValue instanceof JSONArray) legacy = (JSONArray) legacyValue;
                    } catch (JSONException | ClassCastException ignored) {
                    }

                    if (legacy == null) result.consumed = true;
                    else importLegacy(db, legacy);
                }
            }
            ArrayList<String> invalidIds = new ArrayList<>();
            try (Cursor cursor = db.rawQuery("SELECT id,position,item FROM queue ORDER BY position,rowid", null)) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    long position = cursor.getLong(1);
                    String raw = cursor.getString(2);
                    try {
                        JSONTokener tokener = new JSONTokener(raw);
                        Object value = tokener.nextValue();
                        if (tokener.nextClean() != '\0') throw new JSONException("Trailing record data");
                        result.items.add(DownloadItemParser.parseItem(value, id));
                    } catch (ItemParseException | JSONException error) {
                        // Syntax errors are tagged "invalid_json"; parser failures keep the
                        // parser's message.
                        quarantine(
                                db, "sqlite", id, position, raw,
                                error instanceof JSONException
                                        ? "invalid_json"
                                        : error.getMessage()
                        );
                        invalidIds.add(id);
                    }
                }
            }
            // Bad rows are deleted after the scan, having already been copied to quarantine in the
            // same transaction.
            for (String id : invalidIds) db.delete("queue", "id=?", new String[]{id});

            // Any quarantine row, including rows from earlier opens, sets the flag, so it stays
            // set on every open while that table has rows.
            try (Cursor cursor = db.rawQuery("SELECT 1 FROM queue_quarantine LIMIT 1", null)) {
                if (cursor.moveToFirst()) result.consumed = true;
            }
            db.setTransactionSuccessful();
        } catch (SQLException error) {
            // Kept so that the finally block can attach a later endTransaction error to it.
            failure = error;
            throw error;
        } finally {
            // A failure while closing the transaction is attached to an earlier database error.
            try {
                db.endTransaction();
            } catch (SQLException endError) {
                // With no earlier database error, an endTransaction failure is thrown itself; any
                // other exception still rolls back, because the transaction was never marked
                // successful.
                if (failure == null) throw endError;
                failure.addSuppressed(endError);
            }
        }
        return result;
    }

    /**
     * insertOrThrow raises SQLException on a constraint failure instead of returning -1.
     */
    public static void insertQueueRow(SQLiteDatabase db, String id, long position, String item) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("position", position);
        values.put("item", item);
        db.insertOrThrow("queue", null, values);
    }

    /**
     * Stores the bad input with its source ("legacy" or "sqlite"), original id, position, raw
     * text, reason and time; a failed insert throws and aborts the load transaction.
     */
    public static void quarantine(
            SQLiteDatabase db, String source, String id,
            long position, String raw, String reason) {
        ContentValues values = new ContentValues();
        values.put("source", source);
        values.put("original_id", id);
        values.put("position", position);
        values.put("raw", raw);
        values.put("reason", reason);
        values.put("found_at", System.currentTimeMillis());
        db.insertOrThrow("queue_quarantine", null, values);
    }

    /**
     * Gives the earliest eligible time among the member's unblocked rows with fewer than 12
     * attempts; values below 1 count as 1, so 0 means no such row. Times 0 and 500 give 1.
     */
    public static synchronized long nextEligibleTime(Context c, int member) {
        return DatabaseUtils.longForQuery(openDatabase(c),
                "SELECT COALESCE(MIN(MAX(eligible_at,1)),0) FROM download_events WHERE member_id=? AND blocked=0 AND attempt<12",
                new String[]{String.valueOf(member)});
    }

    public static synchronized void scheduleRetry(Context c, int member, OutboxEvent event, long eligibleAt, boolean blocked) {
        ContentValues values = new ContentValues();
        // Attempts stop at 12, which also takes the row out of nextEligibleTime; from 11 the
        // stored value is 12.
        values.put("attempt", Math.min(12, event.attempt + 1));
        values.put("eligible_at", eligibleAt);
        values.put("blocked", blocked ? 1 : 0);
        openDatabase(c).update("download_events", values, "member_id=? AND seq=?",
                new String[]{String.valueOf(member), String.valueOf(event.seq)});
    }

    /**
     * Runs of reserved characters become one underscore, whitespace runs become one space and
     * leading dots are removed, so "a/b:c?.mkv" becomes "a_b_c_.mkv". Names over 180 characters
     * keep an extension that starts within the last 12 characters and cut the rest to 160, so a
     * 200-character name ending ".mp4" becomes 164 characters. An empty result gets a time-based
     * ".bin" name.
     */
    public static String sanitizeFileName(String value) {
        String name = value == null ? "" : value.trim().replaceAll("[\\\\/:*?\"<>|]+", "_").replaceAll("\\s+", " ");
        while (name.startsWith(".")) name = name.substring(1);
        if (name.length() > 180) {
            int dot = name.lastIndexOf('.');
            String suffix = ""; if (dot > 0 && dot >= name.length() - 12) { suffix = name.substring(dot); name = name.substring(0, dot); } name = name.substring(0, Math.min(160, name.length())) + suffix;
        }
        return name.isEmpty() ? "download-" + System.currentTimeMillis() + ".bin" : name;
    }

    /**
     * Takes the last path segment and URL-decodes it; a decoding failure keeps the undecoded
     * segment, and an empty result gets the time-based fallback name before it is sanitized.
     */
    public static String fileNameFromUrl(String raw) {
        String path = ""; try { path = Uri.parse(raw).getPath(); int i = path == null ? -1 : path.lastIndexOf('/'); if (i >= 0) path = path.substring(i + 1); path = URLDecoder.decode(path == null ? "" : path, StandardCharsets.UTF_8.name()); } catch (Exception ignored) {}
        return sanitizeFileName(path == null || path.trim().isEmpty() ? "download-" + System.currentTimeMillis() + ".bin" : path);
    }

    /**
     * Backslashes become separators, and each segment is cleaned like a file name; segments left
     * empty or equal to ".." are dropped. " a\..\b c/./ " gives "a" and "b c" joined with the
     * platform separator.
     */
    public static String sanitizeRelativeDir(String value) {
        String clean = value == null ? "" : value.trim(); if (clean.isEmpty()) return "";
        String[] parts = clean.replace('\\', '/').split("/"); ArrayList<String> safe = new ArrayList<>();
        for (String part : parts) { String s = part == null ? "" : part.trim().replaceAll("[\\\\/:*?\"<>|]+", "_").replaceAll("\\s+", " "); while (s.startsWith(".")) s = s.substring(1); if (!s.isEmpty() && !"..".equals(s)) safe.add(s); }
        return String.join(File.separator, safe);
    }

    /**
     * The items go under a fixed folder in the public Downloads directory; the relative directory
     * is sanitized again here, and a null file name becomes "download.bin".
     */
    public static File targetFile(DownloadItem item) {
        File base = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SampleCinema"), sanitizeRelativeDir(item.relativeDir));
        return new File(base, item.fileName == null ? "download.bin" : item.fileName);
    }

    /**
     * A link key needs a positive post id and a non-blank link id, as in "link:7:L1:a.mp4";
     * otherwise the trimmed URL gives "url:..."; with neither, the key is "" and enqueue skips the
     * item.
     */
    public static String dedupeKey(DownloadItem item) { if (item == null) return ""; if (item.postId > 0 && item.linkId != null && !item.linkId.trim().isEmpty()) return "link:" + item.postId + ":" + item.linkId.trim() + ":" + (item.fileName == null ? "" : item.fileName.trim()); String url = item.url == null ? "" : item.url.trim(); return url.isEmpty() ? "" : "url:" + url; }

    /**
     * Using the application context gives every caller the same preferences file.
     */
    public static SharedPreferences getPreferences(Context c) { return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE); }

    /**
     * Database name and version are used only by openDatabase; KEY_ITEMS is the legacy preference
     * key that loadQueue reads.
     */
    private static final int DB_VERSION = 3;
    private static final String DB_NAME = "sample-downloads.db";
    private static final String KEY_ITEMS = "items";

    /**
     * Status codes returned by loadStatus.
     */
    private static final int LOAD_READY = 1;
    private static final int LOAD_QUARANTINED = 2;
    private static final int LOAD_FAILED = 3;
}
