/*
 * A long press on a post (kind 0) adds its raw data to a list. Any other kind treats the item as a
 * download and toggles its selection, unless the queue is running.
 */
package app.ui;

import android.view.View;

import app.config.MediaItem;
import app.downloads.queue.DownloadItem;
import net.dorrorel.movie.MainActivity;

/** Long-click listener for post items (kind 0) and download items (other kinds). */
public final class LongClickHandler implements View.OnLongClickListener {
  public final int kind;
  public final MainActivity activity;
  public final Object item;

  public LongClickHandler(MainActivity activity, Object item, int kind) { this.kind=kind; this.activity=activity; this.item=item; }

  @Override public boolean onLongClick(View view) {
    switch(kind){
      case 0: { MediaItem m=(MediaItem)item; activity.addPostToList(m.raw); return true; }
      // Returns true in both branches so the long press is consumed. Selection is refused while
      // isQueueMode is true; otherwise delete mode is set, the id is toggled, and the downloads
      // view is rebuilt for the current statusFilter.
      default: { if(activity.isQueueMode()) activity.showMessage(3,"ابتدا صف را متوقف کنید."); else{DownloadItem d=(DownloadItem)item;activity.deleteInProgress=true;activity.toggleSelection(d.id);activity.showDownloads(activity.buildDownloadState(activity.statusFilter));} return true; }
    }
  }
}
