/*
 * Downloads, copies or imports subtitle files into size-capped directories. Each writer first
 * calls cacheSizeBytes, which also prunes aged files, to work out how many bytes are left, then
 * streams into a temporary ".part" file. Only after its checks pass does it move that file
 * atomically to its final name, and the finally blocks delete the part file on any failure.
 * getVlcSubtitleDir resolves the external target directory used by copyToVlcStorage and
 * importFromUri.
 */
package app.movie.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class SubtitleFiles {
    /**
     * Finished files expire after 48 hours and part files after one hour, as checked in
     * cacheSizeBytes.
     */
    public static final long COMPLETE_MAX_AGE_MS = 172_800_000L;
    public static final long PART_MAX_AGE_MS = 3_600_000L;
    /**
     * One file may take at most 8 MiB, while the whole directory is capped at 64 MiB.
     */
    private static final long FILE_MAX_BYTES = 8L * 1024L * 1024L;
    private static final long MAX_BYTES = 64L * 1024L * 1024L;
    private static final int BUFFER_SIZE = 16 * 1024;
    public static final OkHttpClient HTTP_CLIENT;

    static {
        // shared client with 8/12/28 second durations and two builder flags off
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(8L, TimeUnit.SECONDS);
        builder.readTimeout(12L, TimeUnit.SECONDS);
        builder.callTimeout(28L, TimeUnit.SECONDS);
        // With retries off, a failed connection surfaces at once as an IOException from execute.
        builder.retryOnConnectionFailure(false);
        builder.followSslRedirects(false);
        HTTP_CLIENT = builder.build();
    }

    /**
     * The Call must be fresh, because OkHttp throws IllegalStateException if execute runs twice on
     * one Call; extension must be non-null because matches is called on it.
     */
    public static File downloadSubtitle(Call task, File directory,
            String extension) throws IOException {
        // The second isDirectory check covers another thread creating the directory between the
        // first check and mkdirs.
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory())
            throw new IOException("Subtitle directory unavailable");
        // With 60 MiB already cached, remaining = min(8 MiB, 4 MiB) = 4 MiB; a cache over 64 MiB
        // gives a negative value and throws below.
        long remaining = Math.min(FILE_MAX_BYTES, MAX_BYTES - cacheSizeBytes(directory, System.currentTimeMillis()));
        if (remaining <= 0)
            throw new IOException("Subtitle cache full");
        // Anything else, including an uppercase ".SRT", becomes ".srt".
        extension = extension.matches("\\.(srt|vtt|ass|ssa|sub)") ? extension : ".srt";
        // The part file exists before the request so every later failure path is cleaned up by
        // finally.
        File part = File.createTempFile("almas-sub-", ".part", directory);
        try (Response response = task.execute()) {
            ResponseBody body = response.body();
            // A 206 partial response is refused; an unknown length (-1) passes here and is bounded
            // by the copy loop instead.
            if (response.code() < 200 || response.code() >= 300
                    || response.code() == 206
                    || body == null
                    || body.contentLength() == 0
                    || body.contentLength() > remaining)
                throw new IOException("Invalid subtitle response");
            String type = response.header("Content-Type");
            type = type != null ? type.toLowerCase(Locale.ROOT) : "";
            if (type.contains("html") || type.contains("json"))
                throw new IOException("Subtitle response is not a file");

            long total = 0;
            try (InputStream input = body.byteStream();
                    OutputStream output = new BufferedOutputStream(new FileOutputStream(part))) {
                // Up to 512 bytes are gathered in a loop because one read may return fewer, giving
                // looksLikeHtml a usable sample.
                byte[] sample = new byte[512];
                int sampleLength = 0;
                while (sampleLength < sample.length) {
                    int read = input.read(sample, sampleLength, sample.length - sampleLength);
                    if (read < 0) break;
                    sampleLength += read;
                }
                if (sampleLength == 0 || total + sampleLength > remaining || looksLikeHtml(sample, sampleLength))
                    throw new IOException("Invalid subtitle content");
                output.write(sample, 0, sampleLength);
                total += sampleLength;
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // The check runs before writing, so the file never exceeds remaining: with 100
                    // bytes of room left, a 16 KiB read throws.
                    if (task.isCanceled() || read > remaining - total)
                        throw new IOException("Subtitle transfer stopped");
                    output.write(buffer, 0, read);
                    total += read;
                }
            }
            // When the server stated a length, the byte count must match it exactly; an unknown
            // length skips this comparison.
            if (task.isCanceled() || (body.contentLength() >= 0 && total != body.contentLength()))
                throw new IOException("Incomplete subtitle");
            File file = new File(directory, "almas-sub-" + UUID.randomUUID() + extension);
            // After a successful move the part file no longer exists, so the finally block deletes
            // nothing.
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
            return file;
        } finally {
            if (part.exists()) //noinspection ResultOfMethodCallIgnored
                part.delete();
        }
    }

    /**
     * A leading FF FE or FE FF byte order mark selects UTF-16, which honours that mark; otherwise
     * UTF-8 is used. Stripping BOM characters and NULs lets UTF-16 text without a mark still match
     * after UTF-8 decoding, and trim plus lowercase make the prefix test ignore leading whitespace
     * and case.
     */
    public static boolean looksLikeHtml(byte[] data, int length) {
        Charset charset = length >= 2
                && ((data[0] == (byte) 0xff && data[1] == (byte) 0xfe)
                || (data[0] == (byte) 0xfe && data[1] == (byte) 0xff))
                ? StandardCharsets.UTF_16
                : StandardCharsets.UTF_8;
        String text = new String(data, 0, length, charset)
                .replace("\uFEFF", "")
                .replace("\0", "")
                .trim()
                .toLowerCase(Locale.ROOT);
        return text.startsWith("<!doctype html") || text.startsWith("<html")
                || text.startsWith("<head") || text.startsWith("<body");
    }

    /**
     * The source keeps its own name in the target directory, so it only counts toward the budget
     * and expires there if that name starts with "almas-sub-".
     */
    public static File copyToVlcStorage(Context context, Call task, File source)
            throws IOException {
        File directory = getVlcSubtitleDir(context);
        if (source.length() > MAX_BYTES - cacheSizeBytes(directory, System.currentTimeMillis()))
            throw new IOException("VLC subtitle storage full");
        File part = File.createTempFile("almas-sub-", ".part", directory);
        try {
            Files.copy(source.toPath(), part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Cancellation is checked only once the whole copy has finished.
            if (task.isCanceled() || part.length() != source.length())
                throw new IOException("Subtitle copy stopped");
            File file = new File(directory, source.getName());
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
            return file;
        } finally {
            if (part.exists()) //noinspection ResultOfMethodCallIgnored
                part.delete();
        }
    }

    /**
     * Reads through the ContentResolver and treats an interrupt of the current thread as
     * cancellation.
     */
    public static File importFromUri(Context context, Uri uri, String extension)
            throws IOException {
        File directory = getVlcSubtitleDir(context);
        long remaining = Math.min(FILE_MAX_BYTES,
                MAX_BYTES - cacheSizeBytes(directory, System.currentTimeMillis()));
        if (remaining <= 0) throw new IOException("External subtitle storage full");
        File part = File.createTempFile("almas-sub-", ".part", directory);
        try {
            long total = 0;
            try (InputStream input = context.getContentResolver().openInputStream(uri);
                    OutputStream output = new BufferedOutputStream(new FileOutputStream(part))) {
                if (input == null) throw new IOException("Local subtitle unavailable");
                byte[] buffer = new byte[BUFFER_SIZE];
                // total grows only after each chunk is written, so the bound check compares
                // against bytes already on disk.
                for (int read; (read = input.read(buffer)) != -1; total += read) {
                    if (Thread.currentThread().isInterrupted() || read > remaining - total)
                        throw new IOException("Local subtitle copy stopped");
                    output.write(buffer, 0, read);
                }
            }
            // An empty source is refused, and so is any copy whose thread was interrupted after
            // the last read.
            if (total == 0 || Thread.currentThread().isInterrupted())
                throw new IOException("Incomplete local subtitle");
            extension = extension.matches("\\.(srt|vtt|ass|ssa|sub)")
                    ? extension : ".srt";
            File file = new File(directory, "almas-sub-" + UUID.randomUUID() + extension);
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
            return file;
        } finally {
            if (part.exists()) //noinspection ResultOfMethodCallIgnored
                part.delete();
        }
    }

    // Deletes expired subtitle files and returns the total size of those left.
    public static long cacheSizeBytes(File directory, long now) {
        // listFiles returns null when the path is not a directory or cannot be read, which counts
        // as an empty cache.
        File[] files = directory.listFiles();
        if (files == null) return 0;

        long total = 0;
        for (File file : files) {
            if (!file.isFile() || !file.getName().startsWith("almas-sub-")) continue;

            long maxAge = file.getName().endsWith(".part")
                    ? PART_MAX_AGE_MS
                    : COMPLETE_MAX_AGE_MS;
            // A file whose delete fails is still counted, so the returned size reflects what is
            // really on disk.
            if (now - file.lastModified() > maxAge && file.delete()) continue;
            total += file.length();
        }
        return total;
    }

    public static File getVlcSubtitleDir(Context context) throws IOException {
        File[] mediaDirs = context.getExternalMediaDirs();
        // Only the first external media directory is used, and it must be mounted.
        File media = mediaDirs.length == 0 ? null : mediaDirs[0];
        if (media == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(media)))
            throw new IOException("VLC subtitle storage unavailable");

        File directory = new File(media, "external_playback_subtitles");
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory())
            throw new IOException("VLC subtitle directory unavailable");
        //noinspection ResultOfMethodCallIgnored
        new File(directory, ".nomedia").createNewFile();
        return directory;
    }
}
