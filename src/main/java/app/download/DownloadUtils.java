/*
 * Static helpers that store the download queue as a JSON array string under the "items" key of the
 * stable_downloader SharedPreferences, along with the mode and running flags and a
 * completed-events list, plus a rotating text log. Each queue change (enqueueItems, removeItems,
 * pauseActiveItems, updateItem) loads with loadItems, edits the list in memory and writes it back
 * with saveItems. These methods and the flag accessors are static synchronized, so they share the
 * class monitor and one thread's load-modify-save cannot interleave with another's. Logging goes
 * through writeLog, which builds one pipe-separated line with formatLogLine; URLs are shortened by
 * maskUrl and sha256Hex before they are written.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;
import net.dorrorel.movie.StableDownloadService;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DownloadUtils {
    public static JSONArray cachedArray;
    public static boolean cachedFlag;
    /**
     * Monitor held by writeLog so that rotation and appending happen one thread at a time; it is
     * separate from the class monitor used by the queue methods.
     */
    public static final Object logLock = new Object();
    public static final Object stateLock = new Object();

    /**
     * نووسینی ڕیزێک لە فایلی لۆگ؛ کاتێک فایلەکە گەورە بوو دەگۆڕدرێت بۆ downloader.old.log
     */
    public static void writeLog(Context context, String type, String action, JSONObject data, String message, Exception ex) {
        // Logging is skipped when there is no context or when downloader_log_enabled in
        // almas_downloader_prefs is false; the flag defaults to true.
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences("almas_downloader_prefs", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("downloader_log_enabled", true)) return;
        // Holding the lock across the size check, rename and append stops two threads from both
        // rotating the same full file.
        synchronized (DownloadUtils.logLock) {
            try {
                File file = DownloadUtils.getLogFile(context);
                if (file == null) return;
                File parentFile = file.getParentFile();
                // If the Logs directory is missing and cannot be created, the line is silently
                // dropped.
                if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) return;
                // Rotation threshold is 2097152 bytes (2 MiB): the previous old log is deleted and
                // the current one is renamed to downloader.old.log, keeping one earlier
                // generation.
                if (file.exists() && file.length() >= 2097152L) {
                    File externalFilesDir = context.getExternalFilesDir(null);
                    if (externalFilesDir == null) {
                        externalFilesDir = context.getFilesDir();
                    }
                    // The old-log path is resolved the same way as getLogFile (external files dir,
                    // falling back to internal), so both files share the Logs folder.
                    File oldFile = externalFilesDir == null ? null : new File(new File(externalFilesDir, "Logs"), "downloader.old.log");
                    if (oldFile != null && oldFile.exists()) {
                        oldFile.delete();
                    }
                    if (oldFile != null) {
                        file.renameTo(oldFile);
                    } else {
                        file.delete();
                    }
                }
                // Opens in append mode with UTF-8; after a rotation the file no longer exists, so
                // this creates a fresh log.
                try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"))) {
                    bufferedWriter.write(DownloadUtils.formatLogLine(type, action, data, message, ex));
                    bufferedWriter.newLine();
                }
            } catch (Exception ell) {
            }
        }
    }

    /**
     * تۆمارکردنی سەرکەوتنی داونلۆدەکان
     */
    public static synchronized void recordCompletedEvent(Context context, String title) {
        // Null or blank titles are ignored; otherwise a {title, time} object is appended to the
        // completed_events array, and unparseable stored text starts a new array.
        if (title == null) title = "";
        title = title.trim();
        if (title.isEmpty()) return;
        JSONArray arr;
        try { 
            arr = new JSONArray(DownloadUtils.getPrefs(context).getString("completed_events", "[]")); 
        } catch (Exception ignored) { 
            arr = new JSONArray(); 
        }
        JSONObject obj = new JSONObject();
        try { 
            obj.put("title", title); 
            obj.put("time", System.currentTimeMillis()); 
            arr.put(obj); 
        } catch (Exception ignored) {}
        // apply() writes to disk asynchronously, but later reads through the same preferences see
        // the new value at once.
        DownloadUtils.getPrefs(context).edit().putString("completed_events", arr.toString()).apply();
    }
    /**
     * زیادکردنی لینک و ڤیدیۆکان بۆ لیستی داونلۆد
     */
    public static synchronized int enqueueItems(Context context, ArrayList<DownloadItem> incoming) {
        // Keys of the items already stored seed the duplicate set; because new keys are added as
        // items are accepted, it also rejects repeats within the incoming list.
        ArrayList<DownloadItem> current = DownloadUtils.loadItems(context);
        HashSet<String> keys = new HashSet<>();
        
        for (DownloadItem old : current) {
            keys.add(DownloadUtils.itemKey(old));
        }

        long now = System.currentTimeMillis();
        int added = 0;
        
        for (DownloadItem src : incoming) {
            if (src == null) continue;
            String url = src.url == null ? "" : src.url.trim();
            // A missing name is taken from the URL's last path segment; either way it is sanitized
            // first, so the key below uses the same name that will be stored.
            String fileName = DownloadUtils.sanitizeFileName(src.fileName == null || src.fileName.trim().isEmpty() ? DownloadUtils.fileNameFromUrl(url) : src.fileName);
            // A throwaway probe holds only the fields itemKey reads, so duplicates are checked
            // before a full item is built.
            DownloadItem probe = new DownloadItem();
            probe.url = url;
            probe.postId = Math.max(0, src.postId);
            probe.linkId = src.linkId;
            probe.fileName = fileName;
            String key = DownloadUtils.itemKey(probe);
            
            // ئەگەر لینکەکە پێشتر نەبوو زیادی بکە
            if (key.isEmpty() || keys.contains(key)) continue;

            DownloadItem item = new DownloadItem();
            // Generated ids take the form main-api-<now>-<added>-<hex URL hash>; the per-call
            // counter keeps ids distinct even when two URLs hash alike.
            item.id = src.id == null || src.id.trim().isEmpty()
                    ? "main-api-" + now + "-" + added + "-" + Integer.toHexString(url.hashCode())
                    : src.id.trim();
            item.url = url;
            item.fileName = fileName;
            String type;
            // Without a label the type comes from the extension: .srt, .vtt, .ass or .ssa mean
            // subtitle, anything else video.
            if (src.label == null || src.label.trim().isEmpty()) {
                String lowerName = item.fileName == null ? "" : item.fileName.toLowerCase(Locale.US);
                type = lowerName.endsWith(".srt") ||
                        lowerName.endsWith(".vtt") ||
                        lowerName.endsWith(".ass") ||
                        lowerName.endsWith(".ssa") ? "subtitle" : "video";
            } else {
                type = src.label;
            }
            type = type == null ? "" : type.trim().toLowerCase(Locale.US);
            // After trimming and lower-casing, any label other than video or subtitle is stored as
            // an empty string.
            item.label = "video".equals(type) || "subtitle".equals(type) ? type : "";
            item.relativeDir = DownloadUtils.sanitizeRelativeDir(src.relativeDir);
            item.linkId = src.linkId == null ? "" : src.linkId.trim();
            item.postId = Math.max(0, src.postId);
            item.refreshEndpoint = src.refreshEndpoint == null ? "" : src.refreshEndpoint.trim();
            item.secureLink = src.secureLink;
            item.status = "queued";
            item.error = "";
            // Offsetting createdAt by the counter gives each item in one batch a distinct,
            // increasing value that follows the incoming order.
            item.createdAt = now + added;
            item.updatedAt = now;
            
            current.add(item);
            keys.add(key);
            added++;
        }
        // The list is saved even when nothing was added; the return value counts only new items.
        DownloadUtils.saveItems(context, current);
        return added;
    }

    /**
     * زیادکردنی زانیارییەکانی فایلەکەی بەسراو بۆ لۆگەکە
     */
    public static void appendSavedFileInfo(StringBuilder sb, String label, JSONObject obj) {
        if (obj == null) return;
        sb.append(" | ").append(label).append("_filename=").append(DownloadUtils.sanitizeLogValue(obj.optString("filename", ""))).append(" | ").append(label).append("_saved_uri=");
        String uri = obj.optString("saved_uri", "");
        if (uri != null && !uri.trim().isEmpty()) {
            if (uri.startsWith("content://")) {
                Uri parsed = Uri.parse(uri);
                uri = "content://" + parsed.getAuthority() + "/.../" + parsed.getLastPathSegment();
            } else {
                uri = DownloadUtils.maskUrl(uri);
            }
        } else {
            uri = "";
        }
        sb.append(DownloadUtils.sanitizeLogValue(uri)).append(" | ").append(label).append("_url=").append(DownloadUtils.sanitizeLogValue(DownloadUtils.maskUrl(obj.optString("url", ""))))
                .append(" | ").append(label).append("_downloaded=").append(obj.optBoolean("downloaded", false));
    }

    /**
     * دروستکردنی کلیلی بێهاوتا (Unique Key) بۆ هەر داونلۆدێک
     */
    public static String itemKey(DownloadItem item) {
        // Two key forms: link:<postId>:<linkId>:<fileName> when there is a positive post id and a
        // non-blank link id, e.g. 12, " a7 ", "ep1.mkv" gives link:12:a7:ep1.mkv; otherwise
        // url:<trimmed url>. The same link saved under two file names yields two keys. An empty
        // string means the item cannot be keyed.
        if (item == null) return "";
        if (item.postId > 0 && item.linkId != null && !item.linkId.trim().isEmpty()) {
            return "link:" + item.postId + ":" + item.linkId.trim() + ":" + (item.fileName == null ? "" : item.fileName.trim());
        }
        String url = item.url == null ? "" : item.url.trim();
        return url.isEmpty() ? "" : "url:" + url;
    }

    /**
     * Arguments are passed on as they stand: type becomes the detail text and description the
     * exception.
     */
    public static void logError(Context context, String event, String type, Exception description) {
        DownloadUtils.writeLog(context, "ERROR", event, null, type, description);
    }

    /**
     * type is passed as the data object and description as the detail text.
     */
    public static void logInfo(Context context, String event, JSONObject type, String description) {
        DownloadUtils.writeLog(context, "INFO", event, type, description, null);
    }

    /**
     * گەڕانەوەی باری کارکردنی داونلۆدەر (Running Status)
     */
    public static synchronized boolean isRunning(Context context) {
        // Defaults to false when the flag was never written.
        return DownloadUtils.getPrefs(context).getBoolean("running", false);
    }

    /**
     * دروستکردنی ڕیزی لۆگ بۆ پووشکردن (Log Formatting)
     */
    public static String formatLogLine(String type, String action, JSONObject data, String message, Exception ex) {
        StringBuilder sb = new StringBuilder();
        // Line layout: timestamp | level | action, then optional item fields, detail and error.
        // Every free-text value goes through sanitizeLogValue so newlines and pipes cannot break
        // the single-line, pipe-delimited format.
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())).append(" | ").append(type).append(" | ").append(DownloadUtils.sanitizeLogValue(action));
        if (data != null) {
            sb.append(" | key=").append(DownloadUtils.sanitizeLogValue(data.optString("key", "")))
                    .append(" | status=").append(DownloadUtils.sanitizeLogValue(data.optString("status", "")))
                    .append(" | type=").append(DownloadUtils.sanitizeLogValue(data.optString("type", "")))
                    .append(" | title=").append(DownloadUtils.sanitizeLogValue(data.optString("title", "")));
            DownloadUtils.appendSavedFileInfo(sb, "video", data.optJSONObject("video"));
            // Subtitle file details are read from the subtitle_asset key, not from subtitle.
            DownloadUtils.appendSavedFileInfo(sb, "subtitle", data.optJSONObject("subtitle_asset"));
        }
        if (message != null && !message.trim().isEmpty()) {
            sb.append(" | detail=").append(DownloadUtils.sanitizeLogValue(message));
        }
        if (ex != null) {
            sb.append(" | error=").append(DownloadUtils.sanitizeLogValue(ex.getClass().getSimpleName() + ": " + ex.getMessage()));
            // The whole stack trace is put on the same line; sanitizeLogValue turns its line
            // breaks into spaces.
            String stack = "";
            try { 
                StringWriter sw = new StringWriter(); 
                ex.printStackTrace(new PrintWriter(sw)); 
                stack = sw.toString(); 
            } catch (Exception ignored) {}
            sb.append(" | stack=").append(DownloadUtils.sanitizeLogValue(stack));
        }
        return sb.toString();
    }

    /**
     * باراکردنی هەموو داونلۆدەکان لەناو هافییزەکە
     */
    public static synchronized ArrayList<DownloadItem> loadItems(Context context) {
        // If the stored text is not a JSON array, the result is an empty list; non-object entries
        // are skipped.
        ArrayList<DownloadItem> out = new ArrayList<>();
        String raw = DownloadUtils.getPrefs(context).getString("items", "[]");
        try {
            JSONArray arr = new JSONArray(raw);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) continue;
                DownloadItem item = new DownloadItem();
                item.id = obj.optString("id", "");
                item.url = obj.optString("url", "");
                item.fileName = obj.optString("file_name", "");
                item.label = obj.optString("file_type", "");
                item.relativeDir = obj.optString("relative_dir", "");
                item.linkId = obj.optString("link_id", "");
                // Counters and the retry time are clamped to zero or above; createdAt and
                // updatedAt are taken as stored.
                item.postId = Math.max(0, obj.optInt("post_id", 0));
                item.refreshEndpoint = obj.optString("refresh_endpoint", "");
                item.secureLink = obj.optBoolean("secure_link", false);
                item.status = obj.optString("status", "queued");
                item.error = obj.optString("error", "");
                item.downloadedBytes = Math.max(0L, obj.optLong("downloaded_bytes", 0L));
                item.totalBytes = Math.max(0L, obj.optLong("total_bytes", 0L));
                item.speedBytesPerSecond = Math.max(0L, obj.optLong("speed_bytes_per_second", 0L));
                item.retryAttempts = Math.max(0, obj.optInt("retry_attempts", 0));
                item.retryAvailableAt = Math.max(0L, obj.optLong("retry_available_at", 0L));
                item.createdAt = obj.optLong("created_at", 0L);
                item.updatedAt = obj.optLong("updated_at", 0L);
                // An entry is kept only with a non-empty id and either a URL or a positive post id
                // plus a non-blank link id, which matches the two key forms in itemKey.
                if (!item.id.isEmpty() && (!item.url.isEmpty() || (item.postId > 0 && item.linkId != null && !item.linkId.trim().isEmpty()))) {
                    out.add(item);
                }
            }
        } catch (Exception ignored) {}
        return out;
    }

    /**
     * Resolves <external files dir, else internal files dir>/Logs/downloader.log and returns null
     * when there is no context or directory; the folder is not created here.
     */
    public static File getLogFile(Context context) {
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null && context != null) dir = context.getFilesDir();
        File logDir = dir == null ? null : new File(dir, "Logs");
        return logDir == null ? null : new File(logDir, "downloader.log");
    }

    /**
     * ڕاگرتنی داونلۆدە چالاکەکان
     */
    public static synchronized void pauseActiveItems(StableDownloadService service) {
        // downloading, retry_wait and waiting_network items all become paused, with speed and
        // retry time cleared; other statuses are left as they are, and nothing is saved if no item
        // changed.
        ArrayList<DownloadItem> items = DownloadUtils.loadItems(service);
        long now = System.currentTimeMillis();
        boolean changed = false;
        
        for (DownloadItem item : items) {
            if ("downloading".equals(item.status)) {
                item.status = "paused";
                item.speedBytesPerSecond = 0L;
                item.retryAvailableAt = 0L;
                item.updatedAt = now;
                changed = true;
            } else if ("retry_wait".equals(item.status)) {
                item.status = "paused";
                item.speedBytesPerSecond = 0L;
                item.retryAvailableAt = 0L;
                item.updatedAt = now;
                changed = true;
            } else if ("waiting_network".equals(item.status)) {
                item.status = "paused";
                item.speedBytesPerSecond = 0L;
                item.retryAvailableAt = 0L;
                item.updatedAt = now;
                changed = true;
            }
        }
        
        if (changed) {
            DownloadUtils.saveItems(service, items);
        }
    }

    public static String maskUrl(String url) {
        if (url == null || url.trim().isEmpty()) return "";
        try {
            URI uri = new URI(url.trim());
            String host = uri.getHost() == null ? "" : uri.getHost();
            String path = uri.getPath() == null ? "" : uri.getPath();
            int slash = path.lastIndexOf('/');
            String fileName = slash >= 0 && slash < path.length() - 1 ? path.substring(slash + 1) : "";
            String query = uri.getQuery();
            return host + "/" + fileName + (query == null || query.isEmpty() ? "" : ",query_sha256=" + DownloadUtils.sha256Hex(query));
        } catch (Exception ignored) {
            // Input that URI cannot parse is reduced to a hash of the whole untrimmed string.
            return "masked_url_sha256=" + DownloadUtils.sha256Hex(url);
        }
    }

    /**
     * گەڕانەوەی دۆخی داونلۆدەر (queue، manual یان none)
     */
    public static synchronized String getMode(Context context) {
        // Defaults to none when no mode was stored.
        return DownloadUtils.getPrefs(context).getString("mode", "none");
    }

    public static SharedPreferences getPrefs(Context context) {
        // Queue items, mode, running flag and completed events all share this store, opened
        // through the application context; a null context throws here.
        return context.getApplicationContext().getSharedPreferences("stable_downloader", Context.MODE_PRIVATE);
    }

    public static synchronized void removeItems(Context context, HashSet<String> ids) {
        // An empty id set returns without touching storage; ids with no stored item are ignored.
        if (ids.isEmpty()) return;
        ArrayList<DownloadItem> current = DownloadUtils.loadItems(context);
        ArrayList<DownloadItem> next = new ArrayList<>();
        for (DownloadItem item : current) {
            if (item != null && !ids.contains(item.id)) next.add(item);
        }
        DownloadUtils.saveItems(context, next);
    }

    public static String sanitizeFileName(String fileName) {
        // A null name becomes empty, since the replacements apply only to the trimmed branch. Runs
        // of \ / : * ? " < > | become one underscore and whitespace runs one space.
        String safe = fileName == null ? "" : fileName.trim()
                .replaceAll("[\\\\/:*?\"<>|]+", "_")
                .replaceAll("\\s+", " ");
        while (safe.startsWith(".")) safe = safe.substring(1);
        // Names over 180 characters are cut to 160 characters plus the extension when the last dot
        // is within the final 12; e.g. a 200-character name ending .mkv becomes 160 + 4 = 164
        // characters. Without such a dot the name is cut at 160 and any extension is lost.
        if (safe.length() > 180) {
            int dot = safe.lastIndexOf('.');
            String ext = dot > 0 && dot >= safe.length() - 12 ? safe.substring(dot) : "";
            String base = dot > 0 && dot >= safe.length() - 12 ? safe.substring(0, dot) : safe;
            safe = base.substring(0, Math.min(160, base.length())) + ext;
        }
        // An empty result falls back to download-<current millis>.bin.
        return safe.isEmpty() ? "download-" + System.currentTimeMillis() + ".bin" : safe;
    }

    /**
     * Takes the text after the last slash of the parsed path and percent-decodes it, e.g.
     * /v/My%20Movie.mp4 gives My Movie.mp4; URLDecoder also turns + into a space. On a decoding
     * failure the raw segment is kept.
     */
    public static String fileNameFromUrl(String url) {
        String name = "";
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path != null) {
                int slash = path.lastIndexOf('/');
                name = slash >= 0 ? path.substring(slash + 1) : path;
            }
            name = URLDecoder.decode(name, StandardCharsets.UTF_8.name());
        } catch (Exception ignored) {}
        return sanitizeFileName(name == null || name.trim().isEmpty()
                ? "download-" + System.currentTimeMillis() + ".bin"
                : name);
    }

    public static String sanitizeRelativeDir(String relativeDir) {
        String source = relativeDir == null ? "" : relativeDir.trim();
        if (source.isEmpty()) return "";
        // Both slash styles are split, so a\b and a/b give the same parts.
        String[] parts = source.replace('\\', '/').split("/");
        ArrayList<String> safeParts = new ArrayList<>();
        for (String part : parts) {
            String safe = part == null ? "" : part.trim()
                    .replaceAll("[\\\\/:*?\"<>|]+", "_")
                    .replaceAll("\\s+", " ");
            while (safe.startsWith(".")) safe = safe.substring(1);
            // Stripping leading dots turns .. into an empty part, which is dropped with other
            // empty parts; a/../b becomes a/b and /x becomes x, so the result stays relative.
            if (!safe.isEmpty() && !"..".equals(safe)) safeParts.add(safe);
        }
        // Parts are joined with the platform separator, giving an empty string when none survive.
        return String.join(File.separator, safeParts);
    }

    public static String sanitizeLogValue(String value) {
        if (value == null) return "";
        // CR and LF become spaces and | becomes /, so a value cannot split a log line or fake a
        // field separator.
        return value
                .replace('\r', ' ')
                .replace('\n', ' ')
                .replace('|', '/')
                .trim();
    }

    /**
     * Not synchronized itself; in this class it is called only from synchronized methods, which
     * keeps each load-modify-save atomic. Key names must match those read in loadItems; file_type
     * holds item.label.
     */
    public static void saveItems(Context context, ArrayList<DownloadItem> items) {
        JSONArray arr = new JSONArray();
        for (DownloadItem item : items) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", item.id);
                obj.put("url", item.url);
                obj.put("file_name", item.fileName);
                obj.put("file_type", item.label);
                obj.put("relative_dir", item.relativeDir);
                obj.put("link_id", item.linkId);
                obj.put("post_id", item.postId);
                obj.put("refresh_endpoint", item.refreshEndpoint);
                obj.put("secure_link", item.secureLink);
                obj.put("status", item.status);
                obj.put("error", item.error);
                obj.put("downloaded_bytes", item.downloadedBytes);
                obj.put("total_bytes", item.totalBytes);
                obj.put("speed_bytes_per_second", item.speedBytesPerSecond);
                obj.put("retry_attempts", item.retryAttempts);
                obj.put("retry_available_at", item.retryAvailableAt);
                obj.put("created_at", item.createdAt);
                obj.put("updated_at", item.updatedAt);
            } catch (Exception ignored) {}
            arr.put(obj);
        }
        // The whole list is rewritten on each save, and apply() commits it asynchronously.
        DownloadUtils.getPrefs(context).edit().putString("items", arr.toString()).apply();
    }

    /**
     * دیاریکردنی دۆخی داونلۆدەر (queue، manual یان none)
     */
    public static synchronized void setMode(StableDownloadService service, String mode) {
        // Any value other than queue or manual is stored as none.
        if (!"queue".equals(mode) && !"manual".equals(mode)) {
            mode = "none";
        }
        service.getApplicationContext().getSharedPreferences("stable_downloader", Context.MODE_PRIVATE)
                .edit()
                .putString("mode", mode)
                .apply();
    }

    public static synchronized void setRunning(StableDownloadService service, boolean background) {
        SharedPreferences.Editor editor = service.getApplicationContext()
                .getSharedPreferences("stable_downloader", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("running", background);
        // Clearing running also resets mode to none in the same edit, so both values change
        // together.
        if (!background) editor.putString("mode", "none");
        editor.apply();
    }

    /**
     * Returns the 64-character lower-case hex of the UTF-8 SHA-256 digest, hashing null as an
     * empty string, and an empty result if the digest fails.
     */
    public static String sha256Hex(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((value == null ? "" : value).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) hex.append(String.format(Locale.US, "%02x", b));
            return hex.toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    public static File getFinalFile(DownloadItem item) {
        // The target is the public Downloads directory, then an app folder, then the optional
        // relative dir, then the file name.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File dir = new File(downloads, "AlmasMovie");
        // relativeDir is sanitized again here; fileName is used as stored, with download.bin when
        // it is null.
        String relativeDir = sanitizeRelativeDir(item.relativeDir);
        if (!relativeDir.isEmpty()) dir = new File(dir, relativeDir);
        return new File(dir, item.fileName == null ? "download.bin" : item.fileName);
    }

    /**
     * Only the first item with a matching id is passed to the callback, stamped and saved; when no
     * id matches nothing is written. The callback runs under the class lock, so other synchronized
     * queue methods wait until it returns.
     */
    public static synchronized void updateItem(Context context, String id, QueueListener callback) {
        ArrayList<DownloadItem> items = DownloadUtils.loadItems(context);
        for (DownloadItem item : items) {
            if (item.id.equals(id)) {
                callback.apply(item);
                item.updatedAt = System.currentTimeMillis();
                DownloadUtils.saveItems(context, items);
                break;
            }
        }
    }

    /**
     * type is passed as the data object and description as the detail text.
     */
    public static void logWarning(Context context, String event, JSONObject type, String description) {
        DownloadUtils.writeLog(context, "WARN", event, type, description, null);
    }
}
