package app.downloads.queue;

public interface QueueListener {
  void onItem(DownloadItem item);
}
