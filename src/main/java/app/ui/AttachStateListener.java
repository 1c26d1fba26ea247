/*
 * Ties a view's window attachment to a repeating callback: attaching runs attachAction, and
 * detaching removes whatever Runnable callbacks[0] holds at that moment from the activity's main
 * handler, skipped when there is no handler.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final MainActivity activity;
    public final MainActivityTask2 attachAction;
    public final Runnable[] callbacks;
    public AttachStateListener(MainActivity activity, MainActivityTask2 attachAction, Runnable[] callbacks) { this.activity = activity; this.attachAction = attachAction; this.callbacks = callbacks; }
    @Override public void onViewAttachedToWindow(View view) { attachAction.run(); }
    @Override public void onViewDetachedFromWindow(View view) { Handler handler = activity.mainHandler; if (handler != null) handler.removeCallbacks(callbacks[0]); }
}
