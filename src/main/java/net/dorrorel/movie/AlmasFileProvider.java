/*
 * Read-only content provider for two kinds of files: the downloader log, addressed as
 * downloader_log/downloader.log, and files directly inside the almas_subtitle_cache cache
 * directory, addressed as subtitle_cache/<name>. buildLogUri builds the log address under the
 * package's .fileprovider authority. query and openFile both go through resolveFile, which
 * validates the path and throws FileNotFoundException for anything else; query turns that into a
 * null cursor. insert, update and delete change nothing.
 */
package net.dorrorel.movie;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.downloads.queue.DownloadLog;

public class AlmasFileProvider extends ContentProvider {

    private static final String DOWNLOADER_LOG_SEGMENT = "downloader_log";
    private static final String DOWNLOADER_LOG_FILE_SEGMENT = "downloader.log";

    public static Uri buildLogUri(Context context) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(context.getPackageName() + ".fileprovider")
                .appendPath(DOWNLOADER_LOG_SEGMENT)
                .appendPath(DOWNLOADER_LOG_FILE_SEGMENT)
                .build();
    }

    /**
     * Only the segment count and the first segment are matched here, so downloader_log/other.txt
     * counts as a log URI and is rejected later by resolveFile's full check.
     */
    public static boolean isLogUri(Uri uri) {
        return uri != null
                && uri.getPathSegments().size() == 2
                && DOWNLOADER_LOG_SEGMENT.equals(uri.getPathSegments().get(0));
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final String getType(Uri uri) {
        // Without this check the log would fall through to the subrip default.
        if (isLogUri(uri)) {
            return "text/plain";
        }
        // A null URI, a missing last segment, .srt or any unknown extension all end at
        // application/x-subrip.
        String path = uri == null ? "" : uri.getLastPathSegment();
        if (path != null) {
            if (path.endsWith(".vtt")) {
                return "text/vtt";
            }
            if (path.endsWith(".ass") || path.endsWith(".ssa")) {
                return "text/plain";
            }
        }
        return "application/x-subrip";
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        try {
            File file = resolveFile(uri);
            MatrixCursor cursor = new MatrixCursor(new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE
            });
            // One row holding the bare file name and its length in bytes.
            cursor.addRow(new Object[] { file.getName(), file.length() });
            return cursor;
        } catch (FileNotFoundException ignored) {
            return null;
        }
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode containing w, such as "w", "rw" or "wt", is refused, and a null mode is treated
        // as a read.
        if (mode != null && mode.contains("w")) {
            throw new FileNotFoundException("Write access is not allowed.");
        }
        // resolveFile runs on every open, so its checks decide which files can be read.
        return ParcelFileDescriptor.open(resolveFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // Writes are unsupported: insert returns null, and delete and update report zero rows.
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    // فقط فایل لاگ دانلودر یا فایل‌های داخل پوشه کش زیرنویس قابل دسترسی‌اند.
    public final File resolveFile(Uri uri) throws FileNotFoundException {
        if (isLogUri(uri)) {
            // isLogUri has already checked non-null, the segment count and the first segment; this
            // also requires the exact log file name.
            if (uri == null
                    || uri.getPathSegments().size() != 2
                    || !DOWNLOADER_LOG_SEGMENT.equals(uri.getPathSegments().get(0))
                    || !DOWNLOADER_LOG_FILE_SEGMENT.equals(uri.getPathSegments().get(1))) {
                throw new FileNotFoundException("Invalid downloader log URI.");
            }
            Context context = getContext();
            if (context == null) {
                throw new FileNotFoundException("Context is not available.");
            }
            File log = DownloadLog.getLogFile(context);
            // The log must already exist as a regular file; nothing is created here.
            if (log == null || !log.isFile()) {
                throw new FileNotFoundException("Downloader log file is not available.");
            }
            return log;
        }
        if (uri == null
                || uri.getPathSegments().size() != 2
                || !"subtitle_cache".equals(uri.getPathSegments().get(0))) {
            throw new FileNotFoundException("Invalid subtitle URI.");
        }
        Context context = getContext();
        if (context == null) {
            throw new FileNotFoundException("Context is not available.");
        }
        File root = new File(context.getCacheDir(), "almas_subtitle_cache");
        // Path segments arrive decoded, so the name can be ".." or contain separators, which is
        // why the target is canonicalized before use.
        File target = new File(root, uri.getPathSegments().get(1));
        try {
            File canonicalRoot = root.getCanonicalFile();
            File canonicalTarget = target.getCanonicalFile();
            // Appending the separator requires the target to lie strictly inside the root. The
            // name ".." resolves to the cache directory itself and fails, and so does a sibling
            // whose path only begins with the root's, such as almas_subtitle_cache2. Returning the
            // canonical file also follows symlinks.
            if (!canonicalTarget.getPath().startsWith(canonicalRoot.getPath() + File.separator)
                    || !canonicalTarget.isFile()) {
                throw new FileNotFoundException("Subtitle file is not available.");
            }
            return canonicalTarget;
        } catch (IOException error) {
            throw new FileNotFoundException("Could not resolve subtitle file.");
        }
    }
}
