/*
 * Keeps a disk cache of images named by 64 hex characters plus ".img", and tracks their total
 * size, count and last access. Callers write into a temp file from createTempFile and then hand it
 * to put, which moves it into place. get returns a handle for a cached entry. Both go through
 * openEntry, whose count stops trim from deleting files in use. LOCK and openCounts are static, so
 * they are shared by every instance. The running totals let trim skip most directory scans.
 */
package app.movie.tasks;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

public final class ImageCache {
    public static final long RECENT_AGE_MILLIS = java.util.concurrent.TimeUnit.DAYS.toMillis(7);
    public static final long MAX_AGE_MILLIS = java.util.concurrent.TimeUnit.DAYS.toMillis(30);
    public static final long TEMP_FILE_MAX_AGE_MILLIS = java.util.concurrent.TimeUnit.HOURS.toMillis(1);
    public static final Pattern IMAGE_NAME_PATTERN = Pattern.compile("[0-9a-f]{64}\\.img");
    public static final Object LOCK = new Object();
    /**
     * Not synchronized itself; get and put update it only while holding LOCK.
     */
    public static final HashMap<File, Integer> openCounts = new HashMap<>();
    public final java.io.File directory;
    public final HashMap<File, Long> lastAccess = new HashMap<>();
    public long lastTrimTime;
    public long totalBytes;
    public int imageCount;
    public ImageCache(java.io.File directory) { this.directory = directory; }
    public static BitmapFactory.Options decodeBounds(java.io.File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options(); bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        // Reads only the header dimensions and rejects sides over 24000 or more than 120,000,000
        // pixels, so 12000×12000 (144,000,000) returns null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || bounds.outWidth > 24000 || bounds.outHeight > 24000 || ((long) bounds.outWidth) * bounds.outHeight > 120_000_000L) return null;
        return bounds;
    }
    // Counts open handles so that trimming leaves files in use alone.
    public static TempFileHandle openEntry(java.io.File file, boolean contentFinalized, boolean ownedTemporary) {
        openCounts.put(file, openCounts.getOrDefault(file, 0) + 1);
        return new TempFileHandle(file, contentFinalized, ownedTemporary);
    }
    public final TempFileHandle get(String key, long maxBytes) {
        synchronized (LOCK) {
            long now = System.currentTimeMillis(); trim(now, 0, false);
            java.io.File file = new java.io.File(directory, key + ".img"); long age = now - file.lastModified();
            // Missing, empty, oversized and over-30-day entries count as misses; age comes from
            // the file's modification time, which get does not touch.
            if (!file.isFile() || file.length() <= 0 || file.length() > maxBytes || age > MAX_AGE_MILLIS) return null;
            lastAccess.put(file, now);
            // The second flag is true only when the file is at most seven days old.
            return openEntry(file, age <= RECENT_AGE_MILLIS, false);
        }
    }
    public final void evict(TempFileHandle handle) {
        synchronized (LOCK) {
            // The file is left alone if it was rewritten after the handle recorded its
            // modification time.
            if (handle.file.lastModified() != handle.lastModified) return;
            long bytes = handle.file.length();
            // Totals shrink only when the delete succeeds and the handle is not deleteOnClose.
            if (handle.file.delete() && !handle.deleteOnClose) { totalBytes -= bytes; imageCount--; }
            lastAccess.remove(handle.file);
        }
    }
    // Removes stale temp files and expired images, then evicts the least recently used images while over the limits.
    public final void trim(long now, long additionalBytes, boolean addingEntry) {
        boolean lowSpace = directory.getUsableSpace() < 32L * 1024L * 1024L;
        // The scan is skipped when space is not low (32 MiB or more usable), the last trim was
        // under two minutes ago, and the projected totals fit in 200 MiB and 2,400 entries.
        if (!lowSpace && now - lastTrimTime < java.util.concurrent.TimeUnit.MINUTES.toMillis(2) && totalBytes + additionalBytes <= 200L * 1024L * 1024L && imageCount + (addingEntry ? 1 : 0) <= 2_400) return;
        java.io.File[] files = directory.listFiles(); if (files == null) return; lastTrimTime = now;
        ArrayList<java.io.File> images = new ArrayList<>(); long bytes = additionalBytes; int count = addingEntry ? 1 : 0;
        for (java.io.File file : files) { String name = file.getName();
            if (!file.isFile()) continue;
            // Temp files are removed after an hour unless open; they are never counted as images.
            if (name.startsWith("img_") && name.endsWith(".tmp")) { if (!openCounts.containsKey(file) && now - file.lastModified() > TEMP_FILE_MAX_AGE_MILLIS) file.delete(); continue; }
            if (!IMAGE_NAME_PATTERN.matcher(name).matches()) continue;
            if (!openCounts.containsKey(file) && now - file.lastModified() > MAX_AGE_MILLIS && file.delete()) { lastAccess.remove(file); continue; }
            images.add(file); bytes += file.length(); count++;
        }
        // Drops access times for files that vanished or were deleted above.
        lastAccess.keySet().retainAll(new HashSet<>(images));
        long byteLimit = lowSpace ? 100L * 1024L * 1024L : 200L * 1024L * 1024L;
        if (bytes > byteLimit || count > 2_400) {
            // Least recently used first; files never accessed here fall back to their modification
            // time.
            images.sort(Comparator.comparingLong(file -> lastAccess.getOrDefault(file, file.lastModified())));
            // Eviction runs down to 90% of the byte limit, so 180 MiB normally and 90 MiB when
            // space is low, and open files are skipped.
            for (java.io.File file : images) { if (bytes <= byteLimit * 9L / 10L && count <= 2_400) break;
                if (openCounts.containsKey(file)) continue; long fileBytes = file.length(); if (!file.delete()) continue;
                bytes -= fileBytes; count--; lastAccess.remove(file); }
        }
        // The incoming size and entry are taken back out so that put can add the real values after
        // the move.
        totalBytes = bytes - additionalBytes; imageCount = count - (addingEntry ? 1 : 0);
    }
    public final TempFileHandle put(java.io.File temporary, String key, boolean remove) throws java.io.IOException {
        // When remove is false, the temp file itself is returned as an owned temporary, without
        // being moved or counted.
        synchronized (LOCK) { if (!remove) return openEntry(temporary, false, true);
            long now = System.currentTimeMillis(); trim(now, temporary.length(), true);
            // File.length returns 0 for a missing file, so a new key adds its full size and the
            // count goes up by one.
            java.io.File destination = new java.io.File(directory, key + ".img"); long previousBytes = destination.length(); boolean replacing = destination.exists();
            java.nio.file.Files.move(temporary.toPath(), destination.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            destination.setLastModified(now); totalBytes += destination.length() - previousBytes; if (!replacing) imageCount++;
            lastAccess.put(destination, now); return openEntry(destination, true, false); }
    }
    public final java.io.File createTempFile() throws java.io.IOException {
        // The second isDirectory check accepts a directory that was created elsewhere between the
        // two calls.
        synchronized (LOCK) { if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) throw new java.io.IOException("Image cache is unavailable");
            return java.io.File.createTempFile("img_", ".tmp", directory); }
    }
}
