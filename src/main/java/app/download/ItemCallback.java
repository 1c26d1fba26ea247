/*
 * Single-method callback that receives a DownloadItem to inspect or modify.
 */
package app.download;

public interface ItemCallback {
    void update(DownloadItem item);
}
