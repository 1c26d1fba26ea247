/*
 * Appends leveled lines to a size-capped log file in no-backup storage, in the form "timestamp |
 * LEVEL | event | details". Identifiers are written only as short salted hashes, and exceptions
 * only as their class name plus a status code or category. All writers go through writeLog, which
 * holds one lock while it rotates the file and appends. When the file reaches the cap, it is
 * renamed to a single backup. cleanLogs and deleteLogFiles remove those two file names from a
 * directory named "Logs", not from the "Logs-v2" directory that writeLog uses.
 */
package app.downloads.queue;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api2.ApiResponseException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.SSLException;

import net.dorrorel.movie.StableDownloadService;

import org.json.JSONObject;

public abstract class DownloadLog {
    /**
     * 0x200000 is 2,097,152 bytes, or 2 MiB. Once the file reaches this size, the next write
     * rotates it.
     */
    private static final long maxLogBytes = 0x200000;
    public static final Object lock = new Object();
    /**
     * Random for each class load, so a given id hashes the same within one process run but
     * differently after a restart.
     */
    public static final byte[] salt = UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII);

    @NonNull
    public static String hashId(@Nullable final String value) {
        if (value == null || value.isEmpty()) {
            return "unavailable";
        }
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            final byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            final StringBuilder result = new StringBuilder(16);
            for (int index = 0; index < 8; ++index) {
                result.append(Character.forDigit(hash[index] >>> 4 & 15, 16));
                result.append(Character.forDigit(hash[index] & 15, 16));
            }
            return result.toString();
        } catch (final NoSuchAlgorithmException ignored) {
            return "unavailable";
        }
    }

    /**
     * Resolves the documents directory first and then requires that the "Logs" child equals its
     * own canonical form. If "Logs" is a link to somewhere else, nothing is deleted. Any
     * IOException is ignored.
     */
    public static void cleanLogs(final File documentsDirectory) {
        try {
            final File logDirectory = new File(
                    documentsDirectory.getCanonicalFile(),
                    "Logs"
            );
            if (logDirectory.equals(logDirectory.getCanonicalFile())) {
                deleteLogFiles(logDirectory);
            }
        } catch (final IOException ignored) {
        }
    }

    /**
     * Logs only the reduced error description, with no other details.
     */
    public static void logError(
            @Nullable final Context context,
            @NonNull final String event,
            @Nullable final Exception exception
    ) {
        writeLog(context, "ERROR", event, describeError(exception));
    }

    /**
     * The snapshots count is written under the "attempt" label, and the item id is written only as
     * its hash.
     */
    public static void logProgress(
            final Context context,
            final String event,
            final String itemId,
            final long snapshots,
            final int peak,
            final int limit
    ) {
        writeLog(
                context,
                "INFO",
                event,
                "id=" + hashId(itemId)
                        + ", attempt=" + snapshots
                        + ", peak=" + peak
                        + ", limit=" + limit
        );
    }

    /**
     * The line reads "id=<hash>, attempt=N, delay_ms=M" followed by the error description.
     */
    public static void logRetryScheduled(
            final StableDownloadService service,
            final String itemId,
            final int attempts,
            final long delayMillis,
            final Exception exception
    ) {
        writeLog(
                service,
                "WARN",
                "stable_download_retry_scheduled",
                "id=" + hashId(itemId)
                        + ", attempt=" + attempts
                        + ", delay_ms=" + delayMillis
                        + ", " + describeError(exception)
        );
    }

    /**
     * A line about one item of the downloads screen: its type and hashed key go before the details.
     */
    public static void logInfo(final Context context, final String event, final JSONObject item, final String details) {
        writeLog(context, "INFO", event, withItem(item, details));
    }

    /**
     * Works like logInfo but at WARN level.
     */
    public static void logWarning(final Context context, final String event, final JSONObject item, final String details) {
        writeLog(context, "WARN", event, withItem(item, details));
    }

    /**
     * Non-empty details go before the error, as in "size=3, error=IOException". Null or empty
     * details leave only the error part.
     */
    public static void logError(final Context context, final String event, final String details, final Exception exception) {
        writeLog(context, "ERROR", event, (details == null || details.isEmpty() ? "" : details + ", ") + describeError(exception));
    }

    /**
     * The key is taken from "key", then from "identity_key", then "". If both are absent, hashId
     * shows "unavailable". With a null item, only the details text is returned, and null details
     * become "".
     */
    public static String withItem(final JSONObject item, final String details) {
        final String text = details == null ? "" : details;
        if (item == null) {
            return text;
        }
        return "type=" + item.optString("type", "") + ", key=" + hashId(item.optString("key", item.optString("identity_key", "")))
                + (text.isEmpty() ? "" : ", " + text);
    }

    /**
     * The current log file (shared through AlmasFileProvider).
     */
    public static File getLogFile(final Context context) {
        // Must match the path that writeLog builds. Only the current file is returned, not
        // "downloader.old.log".
        return new File(new File(context.getNoBackupFilesDir(), "Logs-v2"), "downloader.log");
    }

    public static void logInfo(@Nullable final Context context, @NonNull final String event) {
        writeLog(context, "INFO", event, "");
    }

    public static void logWarning(@Nullable final Context context, @NonNull final String event) {
        writeLog(context, "WARN", event, "");
    }

    /**
     * Walks the cause chain at most 8 levels deep and stops at the first cause it recognises. The
     * class name is always that of the outermost error. An ApiResponseException status outside
     * 100..599 is written as code=0. A message of exactly "HTTP 404" gives code=404 through
     * substring(5). The four range messages give category=range. Other messages are never written,
     * so with no match only the class name remains.
     */
    @NonNull
    public static String describeError(@Nullable final Throwable error) {
        if (error == null) {
            return "error=unknown";
        }

        final StringBuilder details = new StringBuilder("error=")
                .append(error.getClass().getSimpleName());
        Throwable current = error;
        for (int depth = 0; current != null && depth < 8; ++depth) {
            if (current instanceof ApiResponseException) {
                final int statusCode = ((ApiResponseException) current).statusCode;
                return details.append(", code=")
                        .append(statusCode >= 100 && statusCode <= 599 ? statusCode : 0)
                        .toString();
            }
            if (current instanceof SocketTimeoutException) {
                return details.append(", category=timeout").toString();
            }
            if (current instanceof SSLException) {
                return details.append(", category=tls").toString();
            }
            if (current instanceof UnknownHostException) {
                return details.append(", category=dns").toString();
            }

            final String message = current.getMessage();
            if (message != null) {
                if (message.matches("HTTP [1-5][0-9]{2}")) {
                    return details.append(", code=")
                            .append(message.substring(5))
                            .toString();
                }
                if (message.equals("Invalid Content-Range")
                        || message.equals("Unexpected Content-Range")
                        || message.equals("Inconsistent range")
                        || message.equals("Unexpected partial representation")) {
                    return details.append(", category=range").toString();
                }
            }
            current = current.getCause();
        }
        return details.toString();
    }

    public static void writeLog(
            @Nullable final Context context,
            @NonNull final String level,
            @NonNull final String event,
            @NonNull final String details
    ) {
        // A null context, a disabled preference (enabled by default) or a bad event name drops the
        // line silently.
        if (context == null) {
            return;
        }
        if (!context
                .getSharedPreferences("almas_downloader_prefs", Context.MODE_PRIVATE)
                .getBoolean("downloader_log_enabled", true)) {
            return;
        }
        // The event name must be 1 to 80 lowercase letters or underscores. Anything else,
        // including digits, is dropped silently.
        if (!event.matches("[a-z_]{1,80}")) {
            return;
        }

        // The lock keeps rotation and appending from interleaving within this process.
        synchronized (lock) {
            try {
                final File logDirectory = new File(
                        context.getNoBackupFilesDir(),
                        "Logs-v2"
                );
                final File logFile = new File(logDirectory, "downloader.log");
                if (!logDirectory.isDirectory() && !logDirectory.mkdirs()) {
                    return;
                }
                // Rotation renames the full file to the backup. If the rename fails, this line is
                // dropped rather than growing the file past the cap.
                if (logFile.length() >= maxLogBytes) {
                    final File backup = new File(logDirectory, "downloader.old.log");
                    if (!logFile.renameTo(backup)) {
                        return;
                    }
                }
                // Opens in append mode as UTF-8. try-with-resources flushes and closes the file
                // after each line.
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(logFile, true),
                        StandardCharsets.UTF_8
                ))) {
                    writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                            .format(new Date()));
                    writer.write(" | " + level + " | " + event);
                    if (!details.isEmpty()) {
                        writer.write(" | " + details);
                    }
                    // Every exception, including I/O errors, is swallowed, so logging never fails
                    // its caller.
                    writer.write(System.lineSeparator());
                }
            } catch (final Exception ignored) {
            }
        }
    }

    /**
     * Missing files count as success. The result is false if any existing file could not be
     * deleted.
     */
    public static boolean deleteLogFiles(final File logDirectory) {
        boolean allDeleted = true;
        for (final String name : new String[]{"downloader.log", "downloader.old.log"}) {
            final File file = new File(logDirectory, name);
            if (file.isFile()) {
                // Calling delete before "&& allDeleted" makes the second file still get deleted
                // after the first one fails.
                allDeleted = file.delete() && allDeleted;
            }
        }
        return allDeleted;
    }
}
