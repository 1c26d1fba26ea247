/*
 * Posts decoder-counter and video-size updates to a Handler as TaskRunnable tasks of types 0 and
 * 3. Each task is paired with this dispatcher, which carries the OutputHolder used later. A null
 * handler drops the update.
 */
package app.api;

import app.media.VideoSize;
import app.player.DecoderCounters;
import app.player.OutputHolder;

import android.os.Handler;

public final class EventDispatcher {
    public final Handler handler;
    public final OutputHolder player;

    public EventDispatcher(Handler handler, OutputHolder outputHolder) {
        this.handler = handler;
        this.player = outputHolder;
    }

    public void dispatchDecoderCounters(final DecoderCounters decoderCounters) {
        // The empty block only acquires and releases the counters' monitor before the task is
        // posted.
        synchronized (decoderCounters) {
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new TaskRunnable(this, decoderCounters, 0));
        }
    }

    public void dispatchVideoSize(final VideoSize videoSize) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new TaskRunnable(this, videoSize, 3));
        }
    }
}
