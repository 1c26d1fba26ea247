/*
 * Plain holder pairing a path string with a long size value.
 */
package app.download;

public final class FileInfo {
    public String path;
    public long size;
}
