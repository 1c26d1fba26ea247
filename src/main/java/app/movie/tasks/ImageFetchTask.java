/*
 * Loads one image for a cache key at every size requested of it, as a runnable ordered by priority
 * and then sequence. run decodes a locked disk-cache copy first and downloads when that yields no
 * bitmap. If the download throws an IOException, it falls back to an unlocked cached copy. It then
 * marks the task finished and posts the decoded map through loader.mainHandler. requests and
 * finished are guarded by the task's monitor, so sizes added through addRequest mid-run are still
 * decoded.
 */
package app.movie.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.api.TaskRunnable;
import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ImageFetchTask implements Runnable, Comparable<ImageFetchTask> {
  public final ImageLoader loader;
  public final String key;
  public final String url;
  /**
   * Byte cap used for the disk-cache lookup and the download, checked against both the declared
   * length and the running transfer count.
   */
  public volatile long maxBytes;
  public final int priority;
  public final long sequence;
  public final ArrayList waiters = new ArrayList<>();
  public final LinkedHashSet<ImageSize> requests = new LinkedHashSet<>();

  public volatile boolean cancelled;
  public volatile Call call;

  public boolean finished;
  public boolean hasBitmap;
  /**
   * Changed only by a 429 response; otherwise it stays 4000 ms.
   */
  public long retryDelay = 4_000L;

  public ImageFetchTask(ImageLoader loader, String key, String url, long maxBytes, int priority, long sequence) {
    this.loader = loader;
    this.key = key;
    this.url = url;
    this.maxBytes = maxBytes;
    this.priority = priority;
    this.sequence = sequence;
  }

  @Override
  public void run() {
    HashMap<ImageSize, Bitmap> decoded = new HashMap<>();
    try {
      try (TempFileHandle cached = loader.diskCache.get(key, maxBytes)) {
        if (!cancelled) {
          if (cached != null && cached.locked) decodeRequests(cached, decoded);
          // Also reached when the cache had no entry or an unlocked one, or when decoding produced
          // only null bitmaps.
          if (!hasBitmap && !cancelled) {
            // Drops the null entries from the cached attempt so the loop decodes those sizes again
            // from the download.
            decoded.clear();
            try (TempFileHandle downloaded = downloadImage()) {
              decodeRequests(downloaded, decoded);
            } catch (IOException exception) {
              // The unlocked cached copy serves only as a fallback when the download fails.
              if (!cancelled && cached != null && !cached.locked) decodeRequests(cached, decoded);
            }
          }
        }
      }
    } catch (InterruptedException exception) {
      // Restores the interrupt flag; like a swallowed runtime failure, it still falls through to
      // posting whatever was decoded.
      Thread.currentThread().interrupt();
    } catch (RuntimeException ignored) {
    }
    synchronized (this) {
      finished = true;
    }
    // finished is set before the post, so addRequest stops adding sizes this completed run would
    // never decode.
    loader.mainHandler.post(new TaskRunnable(this, decoded, 6));
  }

  @Override
  public int compareTo(ImageFetchTask other) {
    // Lower priority values sort first, then lower sequence: (1, 9) precedes (2, 3), and (2, 3)
    // precedes (2, 7).
    return priority == other.priority ? Long.compare(sequence, other.sequence) : Integer.compare(priority, other.priority);
  }

  public final void decodeRequests(TempFileHandle file, HashMap<ImageSize, Bitmap> decoded)
      throws InterruptedException {
    // An unreadable header evicts the file and leaves decoded unchanged.
    BitmapFactory.Options bounds = ImageCache.decodeBounds(file.file);
    if (bounds == null) {
      loader.diskCache.evict(file);
      return;
    }
    HashMap<Integer, Bitmap> byScale = new HashMap<>();
    // Memory-cache entries expire on the elapsed-realtime clock.
    long deadline = Math.max(0L, file.locked ? Math.min(ImageCache.RECENT_AGE_MILLIS, file.lastModified + ImageCache.RECENT_AGE_MILLIS - System.currentTimeMillis()) : 8_000L) + SystemClock.elapsedRealtime();
    // The shared permit is held for the whole loop and returned in finally, including on
    // cancellation.
    ImageLoader.concurrencyLimit.acquire();
    try {
      while (!cancelled) {
        ImageSize target;
        synchronized (this) {
          // Picks the first request with no entry yet, so sizes added during the loop are picked
          // up; failed sizes hold a null entry and are not retried.
          target = requests.stream().filter(size -> !decoded.containsKey(size)).findFirst().orElse(null);
          if (target == null) {
            // Set here only when a bitmap exists, so a failed cached decode still lets sizes be
            // added before the download pass.
            if (hasBitmap) finished = true;
            break;
          }
        }
        int sourceWidth = bounds.outWidth, sourceHeight = bounds.outHeight;
        long pixelLimit = loader.maxBytes;
        double percentage = (double) target.width / sourceWidth;
        if (target.height != 0) {
          double other = (double) target.height / sourceHeight;
          // crop takes the larger ratio so the image covers the target, fit takes the smaller:
          // 2000x1000 into 300x300 gives 0.15 and 0.3, so crop uses 0.3 and fit uses 0.15.
          percentage = target.crop ? Math.max(percentage, other) : Math.min(percentage, other);
        }
        // Largest power-of-two sample size that still meets the requested scale,
        // then doubled until the decoded pixel count fits the limit.
        int scale = 1;
        while (scale < 16_384 && 1.0 / (scale * 2) >= percentage) scale *= 2;
        // Continuing with crop at 0.3, the first loop stops at 2 because 1/4 is below 0.3. That
        // gives 1000 by 500, or 500000 pixels; with a limit of 400000 the scale doubles to 4,
        // giving 500 by 250. A percentage of 0 drives the first loop to the 16384 cap.
        while (((long) (sourceWidth + scale - 1) / scale) * ((long) (sourceHeight + scale - 1) / scale) > pixelLimit) {
          scale *= 2;
        }
        Bitmap bitmap = byScale.get(scale);
        // A null decode is stored too, so a failing sample size is tried once.
        if (bitmap == null && !byScale.containsKey(scale)) {
          BitmapFactory.Options loadOptions = new BitmapFactory.Options();
          loadOptions.inSampleSize = scale;
          loadOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
          bitmap = BitmapFactory.decodeFile(file.file.getAbsolutePath(), loadOptions);
          byScale.put(scale, bitmap);
        }
        decoded.put(target, bitmap);
        if (bitmap != null) {
          hasBitmap = true;
          // Files marked deleteOnClose are not memory-cached.
          if (!file.deleteOnClose && !cancelled) {
            loader.memoryCache.put(target.cacheKey(key), new CacheEntry(deadline, bitmap));
          }
        }
      }
    } finally {
      ImageLoader.concurrencyLimit.release();
    }
    // A file that yielded no bitmap for any size is evicted.
    if (!hasBitmap && !cancelled) loader.diskCache.evict(file);
  }

  public final TempFileHandle downloadImage() throws IOException {
    boolean complete = false;
    File writing = null;
    HttpUrl endpoint = null;
    try {
      endpoint = HttpUrl.parse(url);
    } catch (IllegalArgumentException ignored) {
    }
    // Unparsable URLs and URLs with embedded credentials are refused before any request is made.
    if (cancelled || endpoint == null || !endpoint.username().isEmpty() || !endpoint.password().isEmpty()) {
      throw new IOException("Image endpoint unavailable");
    }
    Request request = new Request.Builder().url(endpoint).build();
    Call localCall = ImageLoader.requestConfig.newCall(request);
    call = localCall;
    // Cancels the call if cancellation arrived after the check above, so execute fails instead of
    // running.
    if (cancelled) localCall.cancel();
    try (Response response = localCall.execute()) {
      ResponseBody responseBody = response.body();
      int code = response.code();
      if (code == 429) {
        String after = response.header("Retry-After");
        // Retry-After "600" gives 300000 ms, "1" gives 4000 ms, and a non-numeric value keeps
        // 30000 ms; the 429 is still rejected below.
        retryDelay = 30_000L;
        if (after != null) {
          try {
            // Retry-After is clamped to 4..300 seconds.
            retryDelay = TimeUnit.SECONDS.toMillis(Math.min(300L, Math.max(4L, Long.parseLong(after.trim()))));
          } catch (NumberFormatException ignored) {
          }
        }
      }
      String contentType = response.header("Content-Type");
      contentType = contentType != null ? contentType.toLowerCase(Locale.ROOT) : "";
      long contentLength = responseBody == null ? 0L : responseBody.contentLength();
      // Rejects non-2xx and 206 responses, a declared length of zero or over maxBytes, and HTML or
      // JSON types; an unknown length of -1 passes on to the streaming check. A null body counts
      // as length 0, so byteStream is never reached without a body.
      if (!(200 <= code && code < 300) || code == 206 || contentLength == 0L || contentLength > maxBytes || contentType.contains("html") || contentType.contains("json")) {
        throw new IOException("Invalid image response");
      }
      writing = loader.diskCache.createTempFile();
      long transferred = 0L;
      try (InputStream input = responseBody.byteStream(); BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(writing))) {
        byte[] buffer = new byte[16_384];
        int count;
        while ((count = input.read(buffer)) != -1) {
          transferred += count;
          // The running count stops bodies that exceed maxBytes even when no length was declared.
          if (cancelled || transferred > maxBytes) throw new IOException("Image transfer stopped");
          output.write(buffer, 0, count);
        }
      }
      if (cancelled
          || contentLength >= 0 && transferred != contentLength
          || ImageCache.decodeBounds(writing) == null) {
        throw new IOException("Incomplete or invalid image");
      }
      // The cacheable flag is false for no-store, no-cache or max-age=0; a missing max-age (-1)
      // keeps it true.
      TempFileHandle result = loader.diskCache.put(writing, key, !response.cacheControl().noStore() && !response.cacheControl().noCache() && response.cacheControl().maxAgeSeconds() != 0);
      complete = true;
      return result;
    } finally {
      call = null;
      // The temp file is deleted unless it was handed to the disk cache.
      if (!complete && writing != null) writing.delete();
    }
  }

  public final synchronized boolean addRequest(ImageSize size) {
    // After the run finishes, a size counts only if it was already requested; false tells the
    // caller this task will not decode it.
    if (finished) return requests.contains(size);
    requests.add(size);
    return true;
  }
}
