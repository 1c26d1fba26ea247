package app.api;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.widget.TextView;

import java.util.concurrent.CopyOnWriteArrayList;

import app.api2.SessionException;
import app.api2.SessionStore;
import app.movie.tasks.ReceiptDraftStore;
/* imports of the media3 cases left out of the build:
import app.output.OutputHolder;
import app.player.MessageData;
import app.player.PlayerController;
import app.render.RetryCounterTask;
*/
import app.ui.widget.CommentListView;

/**
 * Runs one of several small jobs chosen by kind. The payload must be the type that kind expects,
 * or the cast throws ClassCastException.
 */
public final class PendingAction implements Runnable {
   public final int kind;
   public final Object payload;

   public PendingAction(int kind, Object payload) {
      this.kind = kind;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         /* media3 1.4.1 lambdas merged in by R8 (player holder timer, countdown, retry counter, surface
            release): no app code posts them, so they stay out of the build, unchanged (README).
         case 0: {
            ActionTask task = (ActionTask) this.payload;
            // once the threshold is reached, flag the host and restart the count
            if (task.elapsed >= 300000L) {
               ((PlayerHost) task.holder.player).ready = true;
               task.elapsed = 0L;
            }
            return;
         }
         case 1: {
            CountdownTask task = (CountdownTask) this.payload;
            Object lock = task.lock;
            // The decrement and the checks run under the task's lock, so concurrent runs never
            // consume the same tick twice. A cancelled task is left untouched.
            synchronized (lock) {
               if (!task.cancelled) {
                  long remaining = task.remaining -= 1L;
                  if (remaining <= 0L) {
                     // Going below zero means more ticks arrived than were counted. This is stored
                     // as the task's error instead of being thrown, and finish() is never called a
                     // second time.
                     if (remaining < 0L) {
                        IllegalStateException error = new IllegalStateException();
                        // Java monitors are reentrant, so taking the same lock again here does not
                        // deadlock.
                        synchronized (task.lock) {
                           task.error = error;
                        }
                     } else {
                        task.finish();
                     }
                  }
               }
            }
            return;
         }
         case 2: {
            RetryCounterTask task = (RetryCounterTask) this.payload;
            int remaining = task.remaining - 1;
            task.remaining = remaining;
            // Exactly zero fires onZero once. Any further run throws with the negative count, for
            // example "-1".
            if (remaining <= 0) {
               if (remaining < 0) {
                  throw new IllegalStateException(String.valueOf(task.remaining));
               }
               task.callback.onZero();
            }
            return;
         }
         case 3: {
            SurfaceOwner owner = (SurfaceOwner) this.payload;
            Surface surface = owner.surface;
            if (surface != null) {
               // Renderers are detached from the surface before it is released, so none keeps a
               // released surface. This only happens when a surface exists.
               for (OutputHolder holder : (CopyOnWriteArrayList<OutputHolder>) owner.listeners) {
                  holder.renderer.setSurface(null);
               }
            }
            SurfaceTexture texture = owner.texture;
            if (texture != null) {
               texture.release();
            }
            if (surface != null) {
               surface.release();
            }
            // Both fields are cleared, so a repeated run finds nothing left to release.
            owner.texture = null;
            owner.surface = null;
            return;
         }
         */
         case 4: {
            SessionStore store = (SessionStore) this.payload;
            // a failed lookup is ignored
            try {
               if (false) {
                  throw (SessionException) null;
               }
               store.getSession();
            } catch (SessionException e) {}
            return;
         }
         case 5:
            ((ReceiptDraftStore) this.payload).deleteAll();
            return;
         case 6: {
            ((TextView) this.payload).requestFocus();
            return;
         }
         case 7: {
            CommentListView list = (CommentListView) this.payload;
            // The next page loads only when the last load did not fail and the list cannot scroll
            // further down, meaning it is at the bottom.
            if (!list.loadFailed && !list.canScrollVertically(1)) {
               list.loadNextPage();
            }
            return;
         }
         /* media3 1.4.1 lambda merged in by R8 (analytics event): no app code posts it, so it stays out of the build,
            unchanged (README).
         // Every kind not listed above, including values above 7, lands here.
         default: {
            PlayerController controller = (PlayerController) this.payload;
            controller.sendMessage(controller.currentPosition(), 1028, new MessageData(14));
            controller.loader.release();
            return;
         }
         */
      }
   }
}
