package app.download;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.Callable;

/**
 * Requests bytes rangeStart through rangeEnd and returns them as a byte array read by RangeReader.
 */
public final class RangeFetch implements Callable {
    public final String url;
    public final long rangeStart;
    public final long rangeEnd;
    public final String ifRange;
    public final OkHttpClient client;
    public final PreferredDevice session;
    public final String etag;
    public final long existingLength;
    public final int bufferSize;

    public RangeFetch(String url, long rangeStart, long rangeEnd, String ifRange, OkHttpClient client, PreferredDevice preferredDeviceManagerSession, String etag, long existingLength, int bufferSize) {
        this.url = url;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.ifRange = ifRange;
        this.client = client;
        this.session = preferredDeviceManagerSession;
        this.etag = etag;
        this.existingLength = existingLength;
        this.bufferSize = bufferSize;
    }

    @Override
    public final Object call() {
        Request.Builder requestBuilder = DownloadHelper.buildRequest(this.url);
        long start = this.rangeStart;
        long end = this.rangeEnd;
        // Both ends are inclusive, e.g. start 1000 and end 1999 request 1000 bytes.
        requestBuilder.addHeader("Range", "bytes=" + start + "-" + end);
        String ifRange = this.ifRange;
        requestBuilder.addHeader("If-Range", ifRange);
        // RangeReader's first five parameters receive etag, ifRange, start, end and
        // existingLength, in that order.
        return (byte[]) DownloadHelper.executeWithResponse(this.client, requestBuilder.build(), this.session, new RangeReader(this.etag, ifRange, start, end, this.existingLength, this.bufferSize, this.session));
    }
}
