/*
 * Loads remote images into ImageViews through a memory cache and a pool of shared fetch tasks.
 * load stores a listener in the view's tag, and submit hashes the request's URL to look up a
 * still-valid memory entry. On a miss, submit joins a running task for the same hash or starts a
 * new one on a three-thread priority pool. Requests that cannot be placed, because 64 tasks are
 * already running or a task refuses the size, go to a waiting set that drainWaiting resubmits in
 * order. A recent miss recorded for a hash switches the request to its fallback URL through
 * resubmit.
 */
package app.movie.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class ImageLoader implements AutoCloseable {

    /**
     * Values are CacheEntry objects whose timestamp acts as an expiry time in elapsedRealtime
     * milliseconds; submit ignores and removes entries whose time has passed.
     */
    public final SizeAwareLruCache memoryCache;

    public final ImageCache diskCache;

    /**
     * Maps a URL hash to the elapsedRealtime time until which that URL is skipped, holding at most
     * 128 hashes.
     */
    public final LruCache<String, Long> missCache;

    /**
     * Insertion order decides which deferred requests drainWaiting retries first, and a request
     * added twice is kept once.
     */
    public final LinkedHashSet<ImageLoadListener> waiting;

    /**
     * One task per URL hash; submit and drainWaiting stop adding tasks once the map holds 64.
     */
    public final HashMap<String, ImageFetchTask> tasksByKey;

    public final ThreadPoolExecutor executor;

    /**
     * Handed to each new task and then incremented, so every task gets a distinct increasing
     * number.
     */
    public long taskCounter;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Once close sets this, load, submit and drainWaiting do nothing.
     */
    public boolean closed;

    public final long maxBytes;

    /**
     * A single client shared by every loader, built in the static initializer.
     */
    public static final OkHttpClient requestConfig;

    public static final Semaphore concurrencyLimit;

    public ImageLoader(Context context) {
        super();
        this.taskCounter = 0L;
        this.closed = false;
        this.tasksByKey = new HashMap<String, ImageFetchTask>();
        this.waiting = new LinkedHashSet<ImageLoadListener>();
        this.missCache = new LruCache<String, Long>(128);
        this.diskCache = new ImageCache(new File(context.getCacheDir(), "example_image_cache"));
        final ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        final boolean low = (activityManager != null && activityManager.isLowRamDevice());
        // Without an ActivityManager the memory class defaults to 128 and the device is not
        // treated as low on RAM.
        final int memoryClass = (activityManager != null) ? activityManager.getMemoryClass() : 128;
        // Memory cache size in megabytes, scaled by the device's memory class
        final int cacheMegabytes = low ? 4 : Math.max(4, Math.min(16, memoryClass / 12));
        this.maxBytes = (long)(low ? 2000000 : 4000000);
        // Megabytes are turned into bytes here; a memory class of 192 gives 16 MiB, 128 gives 10
        // MiB (10485760 bytes), and a low-RAM device gets 4 MiB.
        this.memoryCache = new SizeAwareLruCache(cacheMegabytes * 1048576, 0);
        // Exactly three threads run; because the queue is a PriorityBlockingQueue, waiting tasks
        // start in the order of ImageFetchTask's own comparison, not in submission order.
        this.executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    }

    @Override
    public final void close() {
        // Setting the flag first means any submit or drain that runs during shutdown returns at
        // once.
        this.closed = true;
        this.waiting.clear();
        // A copy is iterated because entries are removed from the map inside the loop.
        for (final ImageFetchTask task : new ArrayList<ImageFetchTask>(this.tasksByKey.values())) {
            this.tasksByKey.remove(task.key, task);
            // Each task is flagged, its HTTP call is cancelled if one exists, and it is taken off
            // the queue if not yet started; shutdownNow then interrupts the tasks still running.
            task.cancelled = true;
            final Call call = task.call;
            if (call != null) {
                call.cancel();
            }
            this.executor.remove(task);
        }
        this.executor.shutdownNow();
        this.memoryCache.evictAll();
    }

    public final void load(String url, final String fallbackUrl, final ImageView imageView, final ThumbnailSize thumbnailSize, final String extra) {
        // A previous listener on the same view is released and unregistered, so an older request
        // stops being tied to a reused view.
        final Object tag = imageView.getTag(2131165229);
        if (tag instanceof ImageLoadListener) {
            final ImageLoadListener imageLoadListener = (ImageLoadListener)tag;
            imageLoadListener.release();
            imageView.removeOnAttachStateChangeListener(imageLoadListener);
            imageView.removeOnLayoutChangeListener(imageLoadListener);
        }
        String primaryUrl;
        // A null URL counts as empty, and an empty primary falls back to the trimmed fallback;
        // with "  " and "b", the primary becomes "b" and the alternate becomes "", so no retry of
        // the same URL is possible.
        if (url == null) {
            primaryUrl = "";
        }
        else {
            primaryUrl = url.trim();
        }
        final String trimmedFallback = fallbackUrl.trim();
        if (primaryUrl.isEmpty()) {
            primaryUrl = trimmedFallback;
        }
        // The tag is cleared and nothing is loaded, and the image already in the view is left as
        // it is.
        if (this.closed || primaryUrl.isEmpty()) {
            imageView.setTag(2131165229, null);
            return;
        }
        String alternateUrl;
        if (primaryUrl.equals(trimmedFallback)) {
            alternateUrl = "";
        }
        else {
            alternateUrl = trimmedFallback;
        }
        final ImageLoadListener imageLoadListener2 = new ImageLoadListener(this, imageView, primaryUrl, alternateUrl, thumbnailSize, extra);
        imageView.setTag(2131165229, imageLoadListener2);
        imageView.addOnAttachStateChangeListener(imageLoadListener2);
        imageView.addOnLayoutChangeListener(imageLoadListener2);
        // A detached view submits nothing now; the listener stays registered for attach and layout
        // events.
        if (imageView.isAttachedToWindow()) {
            this.submit(imageLoadListener2);
        }
    }

    /**
     * Each request can switch to its fallback only once: with active "a" and fallback "b", the
     * first call submits "b" and a second call finds them equal and drops the request.
     */
    public final void resubmit(final ImageLoadListener imageLoadListener) {
        this.waiting.remove(imageLoadListener);
        if (!imageLoadListener.fallbackUrl.isEmpty() && !imageLoadListener.fallbackUrl.equals(imageLoadListener.activeUrl)) {
            imageLoadListener.activeUrl = imageLoadListener.fallbackUrl;
            this.submit(imageLoadListener);
        }
    }

    public final void drainWaiting() {
        // At most 64 fetch tasks are kept in flight
        if (this.closed || this.waiting.isEmpty() || this.tasksByKey.size() >= 64) {
            return;
        }
        // The loop works on a copy because submit may add the request back to the waiting set.
        for (final ImageLoadListener imageLoadListener : new ArrayList<ImageLoadListener>(this.waiting)) {
            this.waiting.remove(imageLoadListener);
            this.submit(imageLoadListener);
            if (this.tasksByKey.size() >= 64) {
                break;
            }
        }
    }

    public final void submit(final ImageLoadListener request) {
        // A request already attached to a task is not submitted again, so it cannot join two
        // fetches at once.
        if (this.closed || !request.isBound() || request.task != null) {
            return;
        }
        final ImageView imageView = (ImageView)request.viewRef.get();
        if (imageView == null) {
            return;
        }
        // The size is measured from the view again on every submission, so a layout change can
        // produce a different cache key.
        request.size = ImageSize.fromView(imageView, request.thumbnailSize);
        // Hex SHA-256 of the optional extra line followed by the current URL
        final String urlHash;
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (!request.requestTag.isEmpty()) {
                digest.update(request.requestTag.concat("\n").getBytes(StandardCharsets.UTF_8));
            }
            final byte[] hash = digest.digest(request.activeUrl.getBytes(StandardCharsets.UTF_8));
            final char[] hexDigits = "0123456789abcdef".toCharArray();
            final char[] hex = new char[hash.length * 2];
            for (int index = 0; index < hash.length; index++) {
                final byte value = hash[index];
                final int position = index * 2;
                // Masking with 0xff stops sign extension: byte 0xA7 (-89) gives 167 >>> 4 = 10,
                // which is 'a', and 167 & 0xf = 7, which is '7', so every byte becomes two
                // lowercase hex digits and 32 bytes give 64 characters.
                hex[position] = hexDigits[(value & 0xff) >>> 4];
                hex[position + 1] = hexDigits[value & 0xf];
            }
            urlHash = new String(hex);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // Only the memory cache uses this size-derived key; tasks and miss records are keyed by
        // the bare hash.
        final String buildKey = request.size.cacheKey(urlHash);
        final CacheEntry cachedBitmap = (CacheEntry) this.memoryCache.get(buildKey);
        // An entry counts only while its timestamp is still ahead of the current time; an expired
        // one is removed so a new fetch replaces it.
        if (cachedBitmap != null && cachedBitmap.timestamp > SystemClock.elapsedRealtime()) {
            imageView.setImageBitmap(cachedBitmap.bitmap);
            this.waiting.remove(request);
            return;
        }
        if (cachedBitmap != null) {
            this.memoryCache.remove(buildKey);
        }
        final ImageFetchTask imageFetchTask = this.tasksByKey.get(urlHash);
        if (imageFetchTask != null) {
            // When the running task refuses this size, the request waits instead of starting a
            // second task for the same hash.
            if (!imageFetchTask.addRequest(request.size)) {
                this.waiting.add(request);
                return;
            }
            imageFetchTask.waiters.add(request);
            // A shared task keeps the largest byte budget among all the requests it serves.
            imageFetchTask.maxBytes = Math.max(imageFetchTask.maxBytes, request.thumbnailSize.sizeBytes);
            request.task = imageFetchTask;
            this.waiting.remove(request);
            return;
        }
        else {
            final Long n = this.missCache.get(urlHash);
            // A recent failure for this hash skips fetching entirely and tries the fallback, or
            // drops the request if there is none.
            if (n != null && n > SystemClock.elapsedRealtime()) {
                this.resubmit(request);
                return;
            }
            if (this.tasksByKey.size() >= 64) {
                this.waiting.add(request);
                return;
            }
            // Views that are not visible on screen get the lower priority
            final int n2 = (request.thumbnailSize != ThumbnailSize.WIDE && !imageView.getGlobalVisibleRect(new Rect())) ? 1 : 0;
            // The new task gets the hash, the URL, the thumbnail's byte budget, the priority flag
            // and the next counter value.
            final ImageFetchTask imageFetchTask2 = new ImageFetchTask(this, urlHash, request.activeUrl, request.thumbnailSize.sizeBytes, n2, this.taskCounter++);
            imageFetchTask2.addRequest(request.size);
            request.task = imageFetchTask2;
            imageFetchTask2.waiters.add(request);
            this.tasksByKey.put(urlHash, imageFetchTask2);
            this.waiting.remove(request);
            this.executor.execute(imageFetchTask2);
        }
    }

    static {
        // Connection setup gets 8 s, each read 12 s and the whole call 35 s; failed connections
        // are not retried and SSL redirects are not followed.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final TimeUnit seconds = TimeUnit.SECONDS;
        builder.connectTimeout(8L, seconds);
        builder.readTimeout(12L, seconds);
        builder.callTimeout(35L, seconds);
        builder.retryOnConnectionFailure(false);
        builder.followSslRedirects(false);
        requestConfig = builder.build();
        // A fair semaphore with two permits, shared statically across all loaders.
        concurrencyLimit = new Semaphore(2, true);
    }
}
