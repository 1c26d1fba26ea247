/*
 * Keeps DownloadQueueStore's pending ids as read when the holder is built; nothing here refreshes
 * pendingIds, so later changes need it reassigned.
 */
package app.movie.tasks;

import java.util.List;

import net.dorrorel.movie.MainActivity;

import app.downloads.queue.DownloadQueueStore;
import app.widget.ListHolderBase;

public final class ItemListHolder extends ListHolderBase {
   public final MainActivity activity;
   public List pendingIds;

   public ItemListHolder(MainActivity activity) {
      super();
      this.activity = activity;
      this.pendingIds = DownloadQueueStore.getPendingIds(activity);
   }
}
