package app.movie.tasks;

import android.os.Handler;
import android.view.View;

import net.dorrorel.movie.MainActivity;

/** Runs a callback once the view is attached, and removes the pending runnable when the view is detached. */
public final class AttachCallbackListener implements View.OnAttachStateChangeListener {
    public final MainActivity activity;
    public final BackgroundTask callback;
    public final Runnable[] pending;

    public AttachCallbackListener(MainActivity activity, BackgroundTask callback, Runnable[] pending) {
        this.activity = activity;
        this.callback = callback;
        this.pending = pending;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        // Runs on every attach, not only the first.
        callback.run();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        Handler handler = activity.handler;
        if (handler != null) {
            // Removes whatever pending[0] holds at detach time. Nothing is removed while the
            // handler is null.
            handler.removeCallbacks(pending[0]);
        }
    }

}
