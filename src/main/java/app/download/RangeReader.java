package app.download;

import F.InvalidResponseException;

import H.PreferredDevice;

import app.movie.tasks.StableDownloadListener;

import f1.t_2;
import f1.u_2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Accepts only a 206 whose validators match and whose Content-Range total equals expectedSize, and
 * returns exactly bufferSize bytes.
 */
public final class RangeReader implements Function2<Object, Object, Object> {
    public final String url;
    public final String etag;
    public final long rangeStart;
    public final long lengthHint;
    public final long expectedSize;
    public final int bufferSize;
    public final PreferredDevice session;

    public RangeReader(String url, String etag, long rangeStart, long lengthHint, long expectedSize, int bufferSize, PreferredDevice preferredDeviceManagerSession) {
        this.url = url;
        this.etag = etag;
        this.rangeStart = rangeStart;
        this.lengthHint = lengthHint;
        this.expectedSize = expectedSize;
        this.bufferSize = bufferSize;
        this.session = preferredDeviceManagerSession;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        try {
            j1.h_2 task = (j1.h_2) o;
            t_2 requestData = (t_2) o1;
            Intrinsics.checkNotNullParameter(task, "call");
            int status = requestData.d;
            // A 200 means Range was ignored, so it gets its own exception instead of
            // InvalidResponseException.
            if (status == 200) {
                throw new RangeIgnoredException();
            }
            if (status != 206) {
                throw new InvalidResponseException(status);
            }
            DownloadHelper.checkIdentityEncoding(requestData);
            String etag = DownloadHelper.getETag(requestData);
            if (DownloadHelper.matchesUrlHash(requestData, this.url)) {
                String responseEtag = requestData.f.a("ETag");
                // A missing ETag header is accepted; a present one must equal the stored etag.
                if ((responseEtag == null ? null : responseEtag) == null || etag.equals(this.etag)) {
                    Long hint = lengthHint;
                    if (DownloadHelper.readContentRangeTotal(requestData, rangeStart, hint) == expectedSize) {
                        // The body must be exactly bufferSize bytes: readFully throws when it is
                        // shorter, and any extra byte fails below.
                        byte[] bs = new byte[this.bufferSize];
                        u_2 body = requestData.g;
                        Intrinsics.checkNotNull(body);
                        InputStream stream = body.g().e();
                        DataInputStream stream1 = new DataInputStream(stream);
                        PreferredDevice session = this.session;
                        session.getClass();
                        Intrinsics.checkNotNullParameter(task, "call");
                        ((StableDownloadListener) session.listener).addActiveConnection(task);
                        try {
                            stream1.readFully(bs);
                            if (stream1.read() != -1) {
                                throw new IOException("Response exceeds expected size");
                            }
                        } finally {
                            session.detachCall(task);
                        }
                        return bs;
                    }
                }
            }
            // Any failed URL hash, ETag or total check ends here.
            throw new IOException("Inconsistent range");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
