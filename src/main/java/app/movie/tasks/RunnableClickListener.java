package app.movie.tasks;

import android.view.View;

import net.dorrorel.movie.MainActivity;

/**
 * Every mode just runs action. Modes 0 and 2 skip a null action; all others throw
 * NullPointerException if it is null.
 */
public final class RunnableClickListener implements View.OnClickListener {
    public final int mode;

    public final Runnable action;

    public RunnableClickListener(Runnable runnable, int mode) {
        this.mode = mode;
        this.action = runnable;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                int marker = MainActivity.initMarker;
                if (this.action != null) {
                    this.action.run();
                    return;
                }
                return;
            }
            case 1: {
                int marker = MainActivity.initMarker;
                this.action.run();
                return;
            }
            case 2: {
                int marker = MainActivity.initMarker;
                if (this.action != null) {
                    this.action.run();
                    return;
                }
                return;
            }
            case 3: {
                int marker = MainActivity.initMarker;
                this.action.run();
                return;
            }
            case 4: {
                int marker = MainActivity.initMarker;
                this.action.run();
                return;
            }
            case 5: {
                int marker = MainActivity.initMarker;
                this.action.run();
                return;
            }
            case 6: {
                int marker = MainActivity.initMarker;
                this.action.run();
                return;
            }
            case 7: {
                int marker = MainActivity.initMarker;
                this.action.run();
                return;
            }
            default: {
                int marker = MainActivity.initMarker;
                this.action.run();
                return;
            }
        }
    }
}
