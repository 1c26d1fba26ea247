/*
 * Streams an HTTP response body into the download's target file, deciding from the status code and
 * the stored validators whether to finish at once, append, check the saved prefix or rewrite. A
 * 416 that exactly confirms the stored length ends the download with no body. A 206 is appended at
 * existingLength only after ETag, URL hash and total size match. A 200 either re-reads and checks
 * the bytes already on disk, writes into an empty file, or writes a side file in tempDir that then
 * atomically replaces the target. Progress, validators and the active connection are reported
 * through the shared session.
 */
package app.download;

import app.task.InvalidResponseException;

import app.movie.tasks.SourceConfigurer;
import app.movie.tasks.StableDownloadListener;

import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import net.dorrorel.movie.StableDownloadService;

public final class BodyWriter implements Function2<Object, Object, Object> {
    public final StableDownloadListener session;
    public final long existingLength;
    public final String expectedEtag;
    public final String resourceKey;
    /**
     * Zero means the size is not known yet, so size checks against it are skipped.
     */
    public final long expectedSize;
    public final File targetFile;
    public final boolean verifyPrefix;
    public final File tempDir;

    public BodyWriter(StableDownloadListener session, long existingLength, String expectedEtag, String resourceKey, long expectedSize, File targetFile, boolean verifyPrefix, File tempDir) {
        this.session = session;
        this.existingLength = existingLength;
        this.expectedEtag = expectedEtag;
        this.resourceKey = resourceKey;
        this.expectedSize = expectedSize;
        this.targetFile = targetFile;
        this.verifyPrefix = verifyPrefix;
        this.tempDir = tempDir;
    }

    @Override
    public final Object invoke(Object rawCall, Object rawResponse) {
        try {
            Call call = (Call) rawCall;
            Response response = (Response) rawResponse;
            Intrinsics.checkNotNullParameter(call, "call");
            StableDownloadListener session = this.session;
            int code = response.code();
            long existing = this.existingLength;
            // Codes outside 100 to 599 are logged as 0, so 999 is logged as "code=0".
            String message = new StringBuilder("id=").append(DownloadLog.hashId(session.info.id)).append(", code=")
                    .append(code >= 100 && code <= 599 ? code : 0).append(", existing=").append(existing).toString();
            DownloadLog.writeLog(session.service, "INFO", "stable_response", message);
            File file = this.targetFile;
            Headers headers = response.headers();
            long expected = this.expectedSize;
            // A 416 for the stored representation means the local file is already complete
            if (code == 416 && existing > 0L && expectedEtag.length() > 0
                    && DownloadHelper.getETag(response).equals(expectedEtag)
                    && DownloadHelper.matchesUrlHash(response, resourceKey)
                    && (expected == 0L || expected == existing) && file.length() == existing) {
                String contentRange = headers.get("Content-Range");
                if (Intrinsics.areEqual(contentRange, "bytes */" + existing)) {
                    session.onProgress(existing, existing, true);
                    return Unit.INSTANCE;
                }
            }
            if (code != 200 && code != 206) {
                throw new InvalidResponseException(code);
            }
            DownloadHelper.checkIdentityEncoding(response);
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                throw new IOException("Missing response body");
            }
            boolean partial = code == 206;
            String responseEtag = DownloadHelper.getETag(response);
            long total;
            if (partial) {
                // A partial body may only be appended when the stored validators still match
                if (existing == 0L || expectedEtag.length() == 0) {
                    throw new IOException("Unexpected partial representation");
                }
                String etagHeader = headers.get("ETag");
                // A missing ETag header is tolerated, but one that is present must equal the
                // stored ETag.
                if (etagHeader != null && !responseEtag.equals(expectedEtag)) {
                    throw new IOException("Unexpected partial representation");
                }
                total = DownloadHelper.readContentRangeTotal(response, existing, null);
                // expected of 0 skips the size check, so only the URL hash must match.
                if (!DownloadHelper.matchesUrlHash(response, resourceKey) || expected > 0L && expected != total) {
                    throw new RepresentationChangedException();
                }
            } else {
                // OkHttp reports -1 when the length is unknown; every later check treats a
                // negative total as "no limit".
                total = responseBody.contentLength();
            }
            session.addActiveConnection(call);
            try {
                InputStream inputStream = responseBody.byteStream();
                // A full response is compared against the bytes already on disk before continuing
                boolean verify = !partial && verifyPrefix && (total < 0L || total >= existing);
                // Otherwise a non-empty file is rewritten into a side file that replaces it on success
                boolean replace = !partial && !verify && file.length() > 0L;
                // Example: existing 1000, a 200 with total 5000 and verifyPrefix set verifies and
                // continues at 1000; with total 800, the saved prefix can't be part of the body,
                // so a non-empty file is replaced.
                File destination;
                if (replace) {
                    destination = new File(tempDir, "." + file.getName() + ".replacement");
                } else {
                    destination = file;
                }
                if (replace) {
                    if (Files.isSymbolicLink(destination.toPath())) {
                        throw new IOException("Unsafe replacement file");
                    }
                    long usableSpace = tempDir.getUsableSpace();
                    // A usable space of 0 skips the check, and an unknown total of -1 never
                    // exceeds it.
                    if (usableSpace > 0L && total > usableSpace) {
                        throw new IOException("No space left");
                    }
                }
                // Partial and verified writes continue after the saved bytes; every other full
                // response starts over at 0.
                long position = !partial && !verify ? 0L : existing;
                long lastReport = System.nanoTime();
                Request request = response.request();
                // Validators are saved here only when writing straight into an empty file; a
                // replacement saves them after its move, and a verified file stores them with its
                // queue item.
                if (!replace && !partial && !verify) {
                    session.saveValidators(responseEtag, DownloadHelper.hashUrl(request.url().toString()));
                }
                DownloadPhase replacement = DownloadPhase.DOWNLOADING_REPLACEMENT;
                if (replace) {
                    // Replacement progress is reported under its own phase, because the target
                    // file still holds the old content.
                    session.registerRequest(replacement, 0L, total);
                }
                try {
                    RandomAccessFile randomAccessFile = new RandomAccessFile(destination, "rw");
                    long written;
                    try {
                        if (verify) {
                            // Once the prefix matches, the saved bytes count as written, and the
                            // loop below only appends what follows them.
                            DownloadHelper.verifySavedBytes(randomAccessFile, inputStream, existing, session);
                            session.throwIfCancelled();
                            String hashUrl = DownloadHelper.hashUrl(request.url().toString());
                            // A negative (unknown) total is stored as 0, in line with how progress
                            // is reported.
                            long reportedTotal = total < 0L ? 0L : total;
                            SourceConfigurer state = new SourceConfigurer(responseEtag, hashUrl, existing, reportedTotal);
                            String downloadId = session.downloadId;
                            DownloadQueueStore.updateItem(session.service, downloadId, state);
                            StableDownloadService.pendingVerifications.remove(downloadId);
                        }
                        // Truncating to position drops stale bytes past it; a fresh write empties
                        // the file completely.
                        randomAccessFile.setLength(position);
                        randomAccessFile.seek(position);
                        byte[] buffer = new byte[131072];
                        written = position;
                        while (true) {
                            try {
                                session.throwIfCancelled();
                                int read = inputStream.read(buffer);
                                if (read < 0) {
                                    // At end of stream a known total must be reached exactly, and
                                    // zero bytes overall is an error even when no total is known.
                                    if (total >= 0L && written != total) {
                                        throw new IOException("Connection ended before receiving expected bytes");
                                    }
                                    if (written == 0L) {
                                        throw new IOException("Empty download");
                                    }
                                    break;
                                }
                                // The check runs before writing: with written 4900 and total 5000,
                                // a 131072-byte read exceeds the remaining 100 and fails without
                                // touching the file.
                                if (total >= 0L && read > total - written) {
                                    throw new IOException("Response exceeds expected size");
                                }
                                randomAccessFile.write(buffer, 0, read);
                                written += (long) read;
                                long now = System.nanoTime();
                                // Reports are throttled to one per second; direct writes fsync
                                // first, so the reported length is on disk if the process dies.
                                if (now - lastReport >= 1000000000L) {
                                    if (replace) {
                                        session.registerRequest(replacement, written, total);
                                    } else {
                                        randomAccessFile.getFD().sync();
                                        session.onProgress(written, total < 0L ? 0L : total, false);
                                    }
                                    lastReport = now;
                                }
                            } catch (Exception e) {
                                // Keep what was written so the download can resume from it
                                if (!replace && written > position) {
                                    // Only a direct write keeps its partial bytes, since a side
                                    // file is deleted on failure; a failure while saving is
                                    // attached to the original error instead of replacing it.
                                    long reportedTotal = total < 0L ? 0L : total;
                                    try {
                                        randomAccessFile.getFD().sync();
                                        session.updateProgress(written, reportedTotal);
                                    } catch (Exception saveError) {
                                        e.addSuppressed(saveError);
                                    }
                                }
                                throw e;
                            }
                        }
                        randomAccessFile.getFD().sync();
                    } catch (Throwable e) {
                        // closeFinally closes the file and attaches any close failure to e as
                        // suppressed.
                        CloseableKt.closeFinally(randomAccessFile, e);
                        throw e;
                    }
                    randomAccessFile.close();
                    // Cancellation is checked again after the file is closed, so a cancelled
                    // download never replaces the target.
                    session.throwIfCancelled();
                    if (replace) {
                        session.checkpointBeforeReplace();
                        // ATOMIC_MOVE throws AtomicMoveNotSupportedException if tempDir and the
                        // target can't be swapped atomically, for example on different file
                        // systems.
                        Files.move(destination.toPath(), file.toPath(),
                                StandardCopyOption.ATOMIC_MOVE,
                                StandardCopyOption.REPLACE_EXISTING);
                        // The new validators are saved only after the move, so they describe the
                        // file that is now in place.
                        session.saveValidators(responseEtag, DownloadHelper.hashUrl(request.url().toString()));
                    }
                    // Completion reports written as both progress and total, whether or not a
                    // total was known beforehand.
                    session.onProgress(written, written, true);
                } catch (Throwable e) {
                    // A failed replacement leaves the old target untouched and removes the
                    // half-written side file.
                    if (replace) {
                        destination.delete();
                    }
                    throw e;
                }
                if (replace) {
                    destination.delete();
                }
                return Unit.INSTANCE;
            } finally {
                // The call is deregistered on every exit, including the early checks and failures
                // after registration.
                session.removeActiveConnection(call);
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException are rethrown unchanged, although invoke can't
            // declare them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast makes the compiler treat any Throwable as T; the return type only lets
     * callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
