/*
 * Callback that receives one DownloadItem through apply.
 */
package app.downloads.queue;

public interface QueueListener {
  void apply(DownloadItem item);
}
