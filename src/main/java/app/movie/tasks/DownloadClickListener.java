/*
 * Handles taps on a download row. Mode 0 starts, pauses or toggles selection of the item; any
 * other mode retries a failed item. Both modes read the item id from holder.lastStatus and look
 * the item up in DownloadQueueStore, doing nothing when it is missing. A start is requested by
 * setting activity.pendingDownloadId and pendingDownloadStart before calling startPendingDownload,
 * so those fields must be set first.
 */
package app.movie.tasks;

import android.view.View;

import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.StableDownloadService;

import org.json.JSONObject;

import app.actions.CheckpointAction;
import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadQueueStore;

public final class DownloadClickListener implements View.OnClickListener {
   // 0: start, pause or select the item, otherwise: retry a failed item
   public final int mode;
   public final DownloadItemHolder holder;

   public DownloadClickListener(DownloadItemHolder holder, int mode) {
      this.mode = mode;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      String empty = "";
      DownloadItemHolder holder = this.holder;
      String itemId;
      MainActivity activity;
      DownloadItem item;
      switch(this.mode) {
      case 0:
         // Here the holder's lastStatus field carries the item id.
         itemId = holder.lastStatus;
         activity = holder.activity;
         item = DownloadQueueStore.getItem(activity, itemId);
         if(item != null) {
            // While queue mode is on, a tap never starts an item: any selection is cleared, the
            // list is refreshed and a fixed message is shown.
            if(DownloadQueueStore.isQueueMode(activity)) {
               if(activity.selectionMode) {
                  activity.selectionMode = false;
                  activity.selectedIds.clear();
                  activity.refreshDownloads(null, MainActivity.copyArgs(activity.downloadsArgs));
               }

               activity.showMessage(3, "\u0627\u0628\u062a\u062f\u0627 \u0635\u0641 \u0631\u0627 \u0645\u062a\u0648\u0642\u0641 \u06a9\u0646\u06cc\u062f.");
            } else if(activity.selectionMode) {
               activity.toggleSelection(item.id);
               JSONObject args = MainActivity.copyArgs(activity.downloadsArgs);
               activity.refreshDownloads(item.id, args);
            } else if(!"downloading".equals(item.status) && (!DownloadQueueStore.getManualIds(activity).contains(item.id) || !"waiting_network".equals(item.status) && !"retry_wait".equals(item.status))) {
               if(DownloadQueueStore.isQueueMode(activity)) {
                  activity.showMessage(3, "\u0627\u0628\u062a\u062f\u0627 \u0635\u0641 \u0631\u0627 \u0645\u062a\u0648\u0642\u0641 \u06a9\u0646\u06cc\u062f.");
               } else {
                  String id = item.id;
                  String trimmed;
                  if(id == null) {
                     trimmed = "";
                  } else {
                     trimmed = id.trim();
                  }

                  if(!trimmed.isEmpty()) {
                     // A blank id skips the store update; otherwise CheckpointAction(11) is
                     // applied to the stored item before the start is requested.
                     DownloadQueueStore.updateItem(activity, trimmed, new CheckpointAction(11));
                  }

                  String pendingId = item.id;
                  // A null id is stored as an empty string rather than null.
                  activity.pendingDownloadId = pendingId != null ? pendingId : empty;
                  activity.pendingDownloadStart = true;
                  activity.startPendingDownload();
               }
            } else {
               StableDownloadService.pauseItem(activity, item.id);
               activity.refreshDownloadList();
               activity.updatePauseState();
            }
         }
         break;
      default:
         itemId = holder.lastStatus;
         activity = holder.activity;
         item = DownloadQueueStore.getItem(activity, itemId);
         // Retry acts only on items whose status is failed.
         if(item != null && "failed".equals(item.status)) {
            // Outside queue mode, retry uses the same pending-start path as a tap; in queue mode
            // it updates the item and starts the queue through the service.
            if(!DownloadQueueStore.isQueueMode(activity)) {
               activity.pendingDownloadId = itemId != null ? itemId : empty;
               activity.pendingDownloadStart = true;
               activity.startPendingDownload();
            } else {
               if(itemId != null) {
                  empty = itemId.trim();
               }

               if(!empty.isEmpty()) {
                  DownloadQueueStore.updateItem(activity, empty, new CheckpointAction(11));
               }

               StableDownloadService.startQueue(activity);
               activity.updateQueueState();
            }
         }
      }

   }
}
