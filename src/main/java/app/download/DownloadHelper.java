/*
 * Downloads a URL into a file, resuming saved progress when it can prove the stored bytes still
 * belong to the same resource. downloadToFile picks the path. It clamps the saved size to the file
 * length, keeps the saved entity tag only when it is usable, and, when several connections are
 * allowed, probes the resource with a one-byte range. It then either writes parallel 1 MiB range
 * fetches into the file in order, or falls back to one streamed request handled by BodyWriter.
 * Every HTTP exchange goes through executeWithResponse, and all downloads share one static thread
 * pool.
 */
package app.download;

import app.api.CallbackAdapter;

import app.movie.tasks.StableDownloadListener;
import app.probe.ProbeResult;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.ByteString;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.RandomAccess;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DownloadHelper {
    public static final Pattern contentRangePattern = Pattern.compile("bytes ([0-9]+)-([0-9]+)/([0-9]+)");
    /**
     * Shared by every download in the process; a single download keeps at most four of its six
     * threads busy.
     */
    public static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(6);

    /**
     * Returns the total size from a Content-Range header after checking that it describes exactly
     * the requested span. For startByte 0, expectedEnd 0, header "bytes 0-0/5000" and a 1-byte
     * body, all checks pass and 5000 is returned. A null expectedEnd demands that the range run to
     * the last byte, total - 1.
     */
    public static long readContentRangeTotal(Response response, long startByte, Long expectedEnd) {
        try {
            String contentRangeHeader = response.header("Content-Range");
            if (contentRangeHeader == null) contentRangeHeader = "";

            Matcher patternMatcher = contentRangePattern.matcher(contentRangeHeader);
            if (!patternMatcher.matches()) {
                throw new IOException("Invalid Content-Range");
            }
            // The captured numbers, skipping group 0 (the whole match). A number too large for a
            // long, such as "9223372036854775808", is stored as -1.
            ArrayList numbers = new ArrayList(patternMatcher.groupCount());
            for (int group = 1; group <= patternMatcher.groupCount(); group++) {
                long number;
                try {
                    number = Long.parseLong(patternMatcher.group(group));
                } catch (NumberFormatException e) {
                    number = -1L;
                }
                numbers.add(Long.valueOf(number));
            }
            long rangeStart = ((Number) numbers.get(0)).longValue();
            long rangeEnd = ((Number) numbers.get(1)).longValue();
            long rangeTotal = ((Number) numbers.get(2)).longValue();

            ResponseBody responseBody = response.body();
            long contentLength = responseBody != null ? responseBody.contentLength() : -1L;

            // A body length of -1 (unknown) skips the length check; otherwise the body must hold
            // exactly end - start + 1 bytes.
            boolean invalidRange = rangeStart != startByte
                    || rangeTotal <= rangeEnd
                    || rangeEnd < rangeStart
                    || rangeEnd != (expectedEnd == null ? Long.valueOf(rangeTotal - 1L) : expectedEnd).longValue()
                    || (contentLength >= 0 && contentLength != rangeEnd - rangeStart + 1);
            if (invalidRange) {
                throw new IOException("Unexpected Content-Range");
            }
            return rangeTotal;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Never returns a value; success is reported through listener.onProgress or BodyWriter, and
     * any failure, checked or not, propagates out through sneakyThrow.
     */
    public static final void downloadToFile(
            OkHttpClient httpClient,
            String url,
            File outputFile,
            long savedSize,
            String savedValidator,
            StableDownloadListener listener,
            int maxConnections,
            long expectedTotalSize,
            String savedResourceKey) {
        try {
            String resourceKey = savedResourceKey;
            File parentFile = outputFile.getParentFile();
            if (parentFile == null) {
                throw new IOException("Missing download folder");
            }
            // The second isDirectory check lets a folder created concurrently by another thread
            // count as success even when mkdirs returns false.
            if (!parentFile.isDirectory() && !parentFile.mkdirs() && !parentFile.isDirectory()) {
                throw new IOException("Cannot create download folder");
            }
            long length = outputFile.length();
            if (0L > length) {
                throw new IllegalArgumentException(
                        "Cannot coerce value to an empty range: maximum " + length + " is less than minimum 0.");
            }
            // Clamps the saved size into [0, file length]; with savedSize 3,000,000 and a
            // 2,000,000-byte file, resuming starts at 2,000,000.
            long resumeOffset = savedSize < 0L ? 0L : (savedSize > length ? length : savedSize);
            String savedEtag = unquoteETag(savedValidator);
            // A recorded size beyond the file length means the saved bytes are incomplete, so the
            // saved validator is no longer used. A null savedResourceKey does not clear it.
            if ("".equals(savedResourceKey) || savedSize > length) {
                savedEtag = "";
            }
            // Bytes to resume exist but no entity tag can vouch for them, so BodyWriter receives
            // the flag to compare the saved prefix against the server instead.
            boolean verifyPrefix = resumeOffset > 0L && savedSize <= length && savedEtag.length() == 0;
            // A non-empty file that is either not being resumed or lacks a tag cannot be checked
            // cheaply, which rules out the parallel path below.
            boolean unverifiable = length > 0L && (resumeOffset == 0L || savedEtag.length() == 0);
            String etag;
            if (maxConnections > 1 && !unverifiable) {
                // Probe the resource with a one-byte range before splitting it into segments.
                Request.Builder probeBuilder = buildRequest(url);
                probeBuilder.addHeader("Range", "bytes=0-0");
                // The adapter turns the probe response into a ProbeResult; a null result sends the
                // download to the single-request path with the saved tag.
                ProbeResult probeResult = (ProbeResult) executeWithResponse(httpClient, probeBuilder.build(), listener,
                        new CallbackAdapter(5, listener));
                if (probeResult != null) {
                    long totalSize = probeResult.totalSize.longValue();
                    etag = probeResult.etag;
                    String probeResourceKey = probeResult.resourceKey;
                    ResumeFailure resumeFailure;
                    if (etag.length() == 0) {
                        resumeFailure = ResumeFailure.NO_STRONG_ETAG;
                    } else if (resumeOffset > 0L && (!etag.equals(savedEtag)
                            || savedResourceKey != null && !savedResourceKey.equals(probeResourceKey)
                            || expectedTotalSize > 0L && totalSize != expectedTotalSize)) {
                        resumeFailure = ResumeFailure.REPRESENTATION_CHANGED;
                    } else if (totalSize - resumeOffset <= 1048576L) {
                        resumeFailure = ResumeFailure.ONE_CHUNK_REMAINING;
                    } else {
                        resumeFailure = null;
                    }
                    if (resumeFailure == null) {
                        if (resumeOffset == 0L) {
                            // A fresh download records the probed validators before any bytes are
                            // written, so a later resume can compare against them.
                            listener.saveValidators(etag, probeResourceKey);
                        }
                        // Clamps to 1..4; maxConnections 8 gives 4 concurrent fetches.
                        int parallelism = Math.max(1, Math.min(4, maxConnections));
                        LinkedHashSet activeSegments = new LinkedHashSet();
                        PreferredDevice preferredDevice = new PreferredDevice(listener, activeSegments);
                        ArrayDeque<Future> pending = new ArrayDeque<>();
                        long written = resumeOffset;
                        try {
                            RandomAccessFile randomAccessFile = new RandomAccessFile(outputFile, "rw");
                            try {
                                // Truncates anything past the resume point, so the file holds only
                                // bytes that are known to be good before appending.
                                randomAccessFile.setLength(resumeOffset);
                                randomAccessFile.seek(resumeOffset);
                                long lastSync = System.nanoTime();
                                long nextOffset = written;
                                while (written < totalSize) {
                                    try {
                                        listener.throwIfCancelled();
                                        // Keep up to the allowed number of 1 MiB range requests in flight.
                                        while (pending.size() < parallelism && nextOffset < totalSize) {
                                            // For totalSize 2,500,000 starting at 0, this yields
                                            // ranges 0-1048575, 1048576-2097151 and
                                            // 2097152-2499999, the last one 402,848 bytes.
                                            int chunkSize = (int) Math.min(totalSize - nextOffset, 1048576L);
                                            long chunkEnd = nextOffset + chunkSize;
                                            pending.add(downloadExecutor.submit(new RangeFetch(url, nextOffset,
                                                    chunkEnd - 1L, etag, httpClient, preferredDevice,
                                                    probeResourceKey, totalSize, chunkSize)));
                                            nextOffset = chunkEnd;
                                        }
                                        byte[] bytes;
                                        try {
                                            // Futures are taken in submission order, so chunks
                                            // reach the file sequentially even though the fetches
                                            // run concurrently.
                                            bytes = (byte[]) pending.remove().get();
                                        } catch (ExecutionException e) {
                                            Throwable cause = e.getCause();
                                            // Unwrapping lets a RangeIgnoredException from a fetch
                                            // reach its own catch clause below instead of staying
                                            // wrapped.
                                            throw cause != null ? cause : e;
                                        }
                                        listener.throwIfCancelled();
                                        randomAccessFile.write(bytes);
                                        written += bytes.length;
                                        long now = System.nanoTime();
                                        // fsync and progress reports happen at most about once per
                                        // second, plus once when the last byte is written.
                                        if (now - lastSync >= 1000000000L || written == totalSize) {
                                            randomAccessFile.getFD().sync();
                                            listener.onProgress(written, totalSize, false);
                                            lastSync = now;
                                        }
                                    } catch (Exception e) {
                                        // Before rethrowing, bytes written since the resume point
                                        // are flushed and recorded, so the next attempt can resume
                                        // from them; a failure while doing so is attached as
                                        // suppressed.
                                        if (written > resumeOffset) {
                                            try {
                                                randomAccessFile.getFD().sync();
                                                listener.updateProgress(written, totalSize);
                                            } catch (Exception e2) {
                                                e.addSuppressed(e2);
                                            }
                                        }
                                        throw e;
                                    }
                                }
                                randomAccessFile.getFD().sync();
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(randomAccessFile, th);
                                throw th;
                            }
                            randomAccessFile.close();
                            listener.onProgress(written, totalSize, true);
                            return;
                        } catch (RangeIgnoredException e) {
                            // Continue below with a single request from the bytes written so far.
                        } finally {
                            // Runs on every exit, including success, so no worker keeps fetching
                            // for a finished or failed download.
                            preferredDevice.shutdown();
                            for (Future future : pending) {
                                future.cancel(true);
                            }
                        }
                        if (written == totalSize) {
                            return;
                        }
                        listener.logSingleStreamStop(ResumeFailure.SEGMENT_RANGE_IGNORED);
                        // The single request continues from the last in-order byte, using the
                        // probed tag and resource key.
                        resumeOffset = written;
                        resourceKey = probeResourceKey;
                    } else {
                        listener.logSingleStreamStop(resumeFailure);
                        // A changed representation drops the tag, so the single request below
                        // downloads from scratch without Range headers.
                        etag = resumeFailure == ResumeFailure.REPRESENTATION_CHANGED ? "" : savedEtag;
                    }
                } else {
                    etag = savedEtag;
                }
            } else {
                if (maxConnections > 1) {
                    listener.logSingleStreamStop(ResumeFailure.UNVERIFIED_PARTIAL);
                }
                etag = savedEtag;
            }
            Request.Builder requestBuilder = buildRequest(url);
            // If-Range makes the server send the full body instead of the range when the tag no
            // longer matches, which BodyWriter must handle.
            if (resumeOffset > 0L && etag.length() > 0) {
                requestBuilder.addHeader("Range", "bytes=" + resumeOffset + '-');
                requestBuilder.addHeader("If-Range", etag);
            }
            try {
                executeWithResponse(httpClient, requestBuilder.build(), listener, new BodyWriter(
                        listener, resumeOffset, etag, resourceKey, expectedTotalSize, outputFile, verifyPrefix, parentFile));
            } catch (Exception e) {
                // A mismatch found by this request restarts the download once from byte 0, with no
                // tag, resource key, expected size or prefix check.
                if (!(e instanceof RepresentationChangedException)) {
                    throw e;
                }
                listener.logSingleStreamStop(ResumeFailure.REPRESENTATION_CHANGED);
                executeWithResponse(httpClient, buildRequest(url).build(), listener, new BodyWriter(
                        listener, 0L, "", null, 0L, outputFile, false, parentFile));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs one request and passes the call and its response to the handler, returning the
     * handler's result. onStart comes before the cancellation check so the listener can hold the
     * call, and onFinish runs exactly once on both success and failure. The response is closed in
     * both cases, and a close failure is attached to the handler's exception.
     */
    public static Object executeWithResponse(OkHttpClient httpClient, Request request, DownloadListener downloadListener,
            Function2 responseHandler) {
        try {
            Call downloadTask = httpClient.newCall(request);
            downloadListener.onStart(downloadTask);
            Object result;
            try {
                downloadListener.throwIfCancelled();
                Response response = downloadTask.execute();
                try {
                    result = responseHandler.invoke(downloadTask, response);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(response, th);
                    throw th;
                }
                response.close();
            } catch (Throwable th) {
                downloadListener.onFinish(downloadTask);
                throw th;
            }
            downloadListener.onFinish(downloadTask);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A null expected hash accepts any response, while an empty one rejects all. Otherwise the
     * hash is taken from the URL of the request that produced the response, which can differ from
     * the one first sent when redirects were followed.
     */
    public static boolean matchesUrlHash(Response response, String expectedHash) {
        return expectedHash == null
                || (expectedHash.length() > 0 && hashUrl(response.request().url().toString()).equals(expectedHash));
    }

    public static Request.Builder buildRequest(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("User-Agent",
                "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Mobile Safari/537.36");
        // Asking for identity keeps Content-Range offsets and body bytes in the same coordinates
        // as the file, which is what ranged resumes rely on.
        builder.addHeader("Accept-Encoding", "identity");
        return builder;
    }

    /**
     * Rejects any response encoded other than identity, since its bytes would not line up with
     * file offsets.
     */
    public static void checkIdentityEncoding(Response response) {
        try {
            String str = response.header("Content-Encoding");
            if (str != null && !str.equalsIgnoreCase("identity")) {
                throw new IOException("Unexpected content encoding");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Hashes the URL with its query removed, as a lowercase SHA-256 hex string, so query-only
     * changes such as fresh tokens keep the same hash. An unparsable URL gives an empty string.
     */
    public static final String hashUrl(String url) {
        HttpUrl parsed = null;
        try {
            parsed = HttpUrl.parse(url);
        } catch (IllegalArgumentException ignored) {
            // Left null when the URL cannot be parsed.
        }
        String hash = null;
        if (parsed != null) {
            HttpUrl.Builder builder2 = parsed.newBuilder();
            builder2.query(null);
            String strippedUrl = builder2.build().toString();
            hash = ByteString.encodeUtf8(strippedUrl).sha256().hex();
        }
        return hash == null ? "" : hash;
    }

    /** Returns the value unchanged when it is a quoted entity tag, otherwise an empty string. */
    public static String unquoteETag(String raw) {
        // Weak tags such as W/"abc" start with W and become empty, so only strong tags survive; a
        // lone quote character is also rejected by the length check.
        return (raw.length() < 2
                || !(raw.length() > 0 && raw.charAt(0) == '\"')
                || !(raw.length() > 0 && raw.charAt(raw.length() - 1) == '\"'))
                ? "" : raw;
    }

    public static String getETag(Response response) {
        String eTagHeader = response.header("ETag");
        if (eTagHeader == null) eTagHeader = "";
        return unquoteETag(eTagHeader);
    }

    /**
     * Compares the next count bytes of the stream with the file from its current position, which
     * the caller must set. Each file read takes exactly as many bytes as the stream returned,
     * keeping both sides aligned even on short reads. For count 300,000 with full reads, the steps
     * are 131072, 131072 and 37856 bytes.
     */
    public static void verifySavedBytes(RandomAccessFile file, InputStream input, long count,
            StableDownloadListener listener) throws IOException {
        byte[] firstBuffer = new byte[131072];
        byte[] secondBuffer = new byte[131072];
        DownloadPhase downloadPhase3;
        long verified = 0;
        long nanoTime = System.nanoTime();
        DownloadPhase downloadPhase = DownloadPhase.VERIFYING_PREFIX;
        listener.registerRequest(downloadPhase, 0L, count);
        while (verified < count) {
            listener.throwIfCancelled();
            int toRead = (int) Math.min(count - verified, 131072L);
            int readCount = input.read(firstBuffer, 0, toRead);
            if (readCount < 0) {
                throw new IOException("Connection ended before verifying saved bytes");
            }
            // readFully fails if the file ends first, so a file shorter than count raises an error
            // rather than passing.
            file.readFully(secondBuffer, 0, readCount);
            for (int i = 0; i < readCount; i++) {
                if (secondBuffer[i] != firstBuffer[i]) {
                    // Any differing byte means the server now serves different content, and the
                    // caller restarts from scratch.
                    throw new RepresentationChangedException();
                }
            }
            verified += readCount;
            long now = System.nanoTime();
            // Progress is reported at the start, at most about once per second, and when
            // verification completes.
            if (verified == count || now - nanoTime >= 1000000000) {
                downloadPhase3 = downloadPhase;
                listener.registerRequest(downloadPhase3, verified, count);
                nanoTime = now;
            }
        }
    }

    /** Rethrows checked exceptions without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write "throw sneakyThrow(...)" so the
        // compiler sees every path ends.
        throw (T) thrown;
    }
}
