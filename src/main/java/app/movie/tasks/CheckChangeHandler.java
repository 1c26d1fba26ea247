/*
 * Reacts to checkbox changes in one of two ways, chosen by kind. Kind 0 debounces a refresh of the
 * activity; any other kind writes the new state into a one-element boolean array passed as
 * payload.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

public final class CheckChangeHandler implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object payload;

    public CheckChangeHandler(int kind, Object payload) { this.kind = kind; this.payload = payload; }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
        switch (this.kind) {
            default:
                ((boolean[]) payload)[0] = checked;
                return;
            case 0:
                final MainActivity act = (MainActivity) this.payload;
                Runnable prev = act.pendingRefresh;
                android.os.Handler h = act.uiHandler;
                // Cancelling the earlier task first means a burst of toggles yields one refresh,
                // 400 ms after the last toggle.
                if (prev != null) h.removeCallbacks(prev);
                act.pendingRefresh = new MainActivityTask4(act, 25);
                h.postDelayed(act.pendingRefresh, 400L);
                return;
        }
    }
}
