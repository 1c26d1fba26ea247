/*
 * Fetches one byte range of a resource as a byte array, conditional on the ETag given as ifRange.
 * It builds the request with Range and If-Range headers and runs it through
 * DownloadHelper.executeWithResponse, letting a RangeReader validate the response and read the
 * body; the result is cast to byte[].
 */
package app.download;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.Callable;

public final class RangeFetch implements Callable {
    public final String url;
    public final long rangeStart;
    public final long rangeEnd;
    public final String ifRange;
    public final OkHttpClient client;
    public final PreferredDevice session;
    public final String resourceKey;
    public final long totalSize;
    public final int bufferSize;

    public RangeFetch(String url, long rangeStart, long rangeEnd, String ifRange, OkHttpClient client, PreferredDevice preferredDeviceManagerSession, String resourceKey, long totalSize, int bufferSize) {
        this.url = url;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.ifRange = ifRange;
        this.client = client;
        this.session = preferredDeviceManagerSession;
        this.resourceKey = resourceKey;
        this.totalSize = totalSize;
        this.bufferSize = bufferSize;
    }

    @Override
    public final Object call() {
        Request.Builder requestBuilder = DownloadHelper.buildRequest(this.url);
        long start = this.rangeStart;
        long end = this.rangeEnd;
        // HTTP ranges include both ends, so "bytes=0-99" asks for 100 bytes.
        requestBuilder.addHeader("Range", "bytes=" + start + "-" + end);
        String ifRange = this.ifRange;
        // With If-Range, a server whose current ETag differs sends the whole resource as 200,
        // which RangeReader turns into RangeIgnoredException.
        requestBuilder.addHeader("If-Range", ifRange);
        // RangeReader's first five parameters receive resourceKey, ifRange, start, end and
        // totalSize, in that order.
        return (byte[]) DownloadHelper.executeWithResponse(this.client, requestBuilder.build(), this.session, new RangeReader(this.resourceKey, ifRange, start, end, this.totalSize, this.bufferSize, this.session));
    }
}
