/*
 * Checks a 206 response to a range request and reads its body into a byte array of exactly
 * bufferSize bytes. A 200 is reported as RangeIgnoredException, and any other status as
 * InvalidResponseException. A URL hash mismatch, a differing ETag or an unexpected Content-Range
 * total gives "Inconsistent range". The call is registered with the session's listener while the
 * body is read and detached afterwards.
 */
package app.download;

import app.task.InvalidResponseException;

import app.movie.tasks.StableDownloadListener;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RangeReader implements Function2<Object, Object, Object> {
    public final String resourceKey;
    public final String etag;
    public final long rangeStart;
    public final long rangeEnd;
    public final long expectedSize;
    public final int bufferSize;
    public final PreferredDevice session;

    public RangeReader(String resourceKey, String etag, long rangeStart, long rangeEnd, long expectedSize, int bufferSize, PreferredDevice preferredDeviceManagerSession) {
        this.resourceKey = resourceKey;
        this.etag = etag;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.expectedSize = expectedSize;
        this.bufferSize = bufferSize;
        this.session = preferredDeviceManagerSession;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        try {
            Call task = (Call) o;
            Response requestData = (Response) o1;
            Intrinsics.checkNotNullParameter(task, "call");
            int status = requestData.code();
            if (status == 200) {
                throw new RangeIgnoredException();
            }
            if (status != 206) {
                throw new InvalidResponseException(status);
            }
            DownloadHelper.checkIdentityEncoding(requestData);
            String etag = DownloadHelper.getETag(requestData);
            if (DownloadHelper.matchesUrlHash(requestData, this.resourceKey)) {
                String responseEtag = requestData.header("ETag");
                // A missing ETag header is accepted; one that is present must equal the ETag the
                // range was requested with.
                if ((responseEtag == null ? null : responseEtag) == null || etag.equals(this.etag)) {
                    // The total reported for the requested start and end must equal expectedSize,
                    // so a resource that changed length is rejected.
                    if (DownloadHelper.readContentRangeTotal(requestData, rangeStart, rangeEnd) == expectedSize) {
                        byte[] bs = new byte[this.bufferSize];
                        ResponseBody body = requestData.body();
                        Intrinsics.checkNotNull(body);
                        InputStream stream = body.byteStream();
                        DataInputStream stream1 = new DataInputStream(stream);
                        PreferredDevice session = this.session;
                        session.getClass();
                        Intrinsics.checkNotNullParameter(task, "call");
                        session.listener.addActiveConnection(task);
                        try {
                            // readFully throws EOFException if the body ends before bufferSize
                            // bytes arrive, and the extra read below rejects any trailing byte.
                            stream1.readFully(bs);
                            if (stream1.read() != -1) {
                                throw new IOException("Response exceeds expected size");
                            }
                        } finally {
                            // The call is detached even when reading fails, so the listener never
                            // keeps a finished connection.
                            session.detachCall(task);
                        }
                        return bs;
                    }
                }
            }
            throw new IOException("Inconsistent range");
        } catch (Throwable thrown) {
            // Checked exceptions are rethrown unchanged, although invoke can't declare them.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
