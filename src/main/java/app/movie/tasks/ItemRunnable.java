/*
 * Applies or stores a PlaybackState only if the session id captured as position still equals the
 * host's current session id when the runnable runs, so a result for a session that has since
 * changed is dropped. Kind 0 applies the state at once; any other kind stores the id and state in
 * the host's pending fields for later.
 */
package app.movie.tasks;

import app.api.PlaybackState;
import net.dorrorel.movie.MainActivity;

public final class ItemRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final PlaybackState item;
    /**
     * Session id captured at creation and compared with the current one on run.
     */
    public final int position;

    public ItemRunnable(MainActivity mainActivity, int position, PlaybackState playbackState, int kind) {
        this.kind = kind;
        activity = mainActivity;
        this.position = position;
        item = playbackState;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity host = this.activity;
                if (host.session.current().id == this.position) {
                    host.applyPlaybackState(this.item);
                    return;
                }
                return;
            }
            default: {
                MainActivity host = this.activity;
                int current = host.session.current().id;
                int position = this.position;
                if (current == position) {
                    host.pendingStateId = position;
                    host.pendingState = this.item;
                    return;
                }
                return;
            }
        }
    }
}
