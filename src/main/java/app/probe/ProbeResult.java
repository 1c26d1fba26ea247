package app.probe;

/**
 * What a one-byte range probe learned: the total size from Content-Range, the strong entity tag
 * ("" when there is none) and the resource key (the hash of the URL without its query).
 */
public final class ProbeResult {
    public final Long totalSize;
    public final String etag;
    public final String resourceKey;

    public ProbeResult(long totalSize, String etag, String resourceKey) {
        this.totalSize = totalSize;
        this.etag = etag;
        this.resourceKey = resourceKey;
    }
}
