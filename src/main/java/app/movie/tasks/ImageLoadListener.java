/*
 * Binds one ImageView to the ImageLoader's shared fetch tasks and follows the view's attach,
 * detach and layout changes. Attaching resets activeUrl to primaryUrl and submits to the loader. A
 * layout change resubmits, or adds a size to the running task, only when the rounded ImageSize
 * differs. Detaching releases the listener, and a shared ImageFetchTask is cancelled only when its
 * last waiter leaves. The view is held through a WeakReference.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;

public final class ImageLoadListener implements View.OnAttachStateChangeListener, View.OnLayoutChangeListener {
   /**
    * The fetch this listener currently waits on, or null when none.
    */
   public ImageFetchTask task;
   public ImageSize size;
   public final ImageLoader loader;
   public final WeakReference viewRef;
   public final String primaryUrl;
   public final String fallbackUrl;
   public final ThumbnailSize thumbnailSize;
   public final String requestTag;
   public String activeUrl;

   public ImageLoadListener(ImageLoader loader, ImageView view, String primaryUrl, String fallbackUrl, ThumbnailSize thumbnailSize, String requestTag) {
      this.loader = loader;
      this.viewRef = new WeakReference<>(view);
      this.primaryUrl = primaryUrl;
      this.fallbackUrl = fallbackUrl;
      this.thumbnailSize = thumbnailSize;
      this.requestTag = requestTag;
      this.activeUrl = primaryUrl;
   }

   // Detaches from the running fetch and cancels it when no other view waits for it.
   public final void release() {
      ImageLoader loader = this.loader;
      // The listener is also dropped from the loader's waiting queue, which covers a request that
      // never started.
      loader.waiting.remove(this);
      ImageFetchTask task = this.task;
      this.task = null;
      if(task != null) {
         ArrayList waiters = task.waiters;
         // Cancels only if this listener was a waiter and none remain. The two-argument remove
         // clears the key only while it still maps to this task, so a newer task under the same
         // key survives.
         if(waiters.remove(this) && waiters.isEmpty()) {
            loader.tasksByKey.remove(task.key, task);
            task.cancelled = true;
            Call call = task.call;
            if(call != null) {
               call.cancel();
            }

            // The task is also removed from the executor in case it has not started, and the
            // loader then drains its waiting listeners.
            loader.executor.remove(task);
            loader.drainWaiting();
         }
      }

   }

   public final boolean isBound() {
      View view = (ImageView)this.viewRef.get();
      // Bound only while the view is alive and attached and its tag under the fixed key still
      // refers to this listener; once a view is rebound to another listener, this one stops
      // reacting.
      return view != null && view.isAttachedToWindow() && view.getTag(2131165229) == this;
   }

   @Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      if(!this.isBound()) {
         return;
      }

      ImageSize size = ImageSize.fromView((ImageView)view, this.thumbnailSize);
      // Same rounded size means no refetch.
      if(size.equals(this.size)) {
         return;
      }

      this.size = size;
      ImageFetchTask task = this.task;
      // A task already in flight gets the new size added instead of a second fetch.
      if(task != null) {
         task.addRequest(size);
      } else {
         this.loader.submit(this);
      }
   }

   @Override
   public final void onViewAttachedToWindow(View view) {
      this.activeUrl = this.primaryUrl;
      // Clearing size makes the next layout change count as new.
      this.size = null;
      this.loader.submit(this);
   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
      this.release();
   }
}
