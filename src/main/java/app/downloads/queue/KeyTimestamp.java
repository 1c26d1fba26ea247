/*
 * Pairs a string key with a long timestamp and has no behaviour of its own.
 */
package app.downloads.queue;

public final class KeyTimestamp {
    public long timestamp;
    public String key;
}
